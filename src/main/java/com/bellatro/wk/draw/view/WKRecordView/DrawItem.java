/*
 * Mutable record of one placed item on a page: position, rotation, rectangular bounds for
 * hit-testing, opacity, scale, stroke width, integer key, path and visibility. Scale starts at 1,
 * while opacity and visibility start at 0 and false.
 */
package com.bellatro.wk.draw.view.WKRecordView;

import android.graphics.PointF;
import android.graphics.Rect;

public class DrawItem {
    private PointF point;
    private float rotation;
    private Rect bounds;
    private float opacity;
    private float scaleX = 1.0F;
    private float scaleY = 1.0F;
    private float strokeWidth;
    private int key;
    private String path;
    private boolean visible;

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    /**
     * Reuses an existing PointF, so a point handed in through setPoint(PointF) is changed in
     * place.
     */
    public void setPoint(float x, float y){
        if (point==null){
            point = new PointF();
        }
        point.set(x,y);
    }

    public void setKey(int key){
        this.key = key;
    }


    /**
     * Likewise writes into a Rect passed earlier through setBounds(Rect).
     */
    public void setBounds(int left, int top, int right, int bottom){
        if (bounds==null){
            bounds = new Rect();
        }
        bounds.set(left, top,right,bottom);
    }

    /**
     * Null is ignored and the old point is kept; otherwise the object is stored, not copied.
     */
    public void setPoint(PointF point){
        if (point==null){
            return;
        }
        this.point = point;
    }

    public void setBounds(Rect bounds){
        if (bounds==null){
            return;
        }
        this.bounds = bounds;
    }

    public void setPath(String path){
        this.path = path;
    }

    public void setVisible(boolean isVisible){
        this.visible = isVisible;
    }

    /**
     * Rect.contains is half-open: bounds (0, 0, 10, 10) hold (9, 9) but not (10, 5), and an empty
     * rect holds nothing.
     */
    public boolean contains(int x,int y){
        if (bounds==null){
            return false;
        }
        return bounds.contains(x,y);
    }

    public PointF getPoint() {
        return point;
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setScaleX(float scale){
        this.scaleX = scale;
    }
    public String getPath(){
       return path;
    }
    public void setScaleY(float scale){
        this.scaleY = scale;
    }

    public int getKey(){
        return key;
    }


    public void setOpacity(float alpha){
        this.opacity = alpha;
    }

    public float getScaleX(){
        return scaleX;
    }

    public float getScaleY(){
        return scaleY;
    }

    /**
     * Returns the stored Rect itself, so changes made through it affect hit-testing.
     */
    public Rect getBounds(){
        return bounds;
    }

    public float getOpacity() {
        return opacity;
    }

    public boolean isVisible(){
       return visible;
    }
}
