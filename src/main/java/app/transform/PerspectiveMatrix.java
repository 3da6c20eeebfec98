/*
 * Builds and applies 3x3 projective transforms between quadrilaterals. computeQuad fills a matrix
 * that maps the unit square, with corners (0,0), (1,0), (1,1), (0,1) in that order, onto four
 * given corners. fromQuadRaw returns that matrix as is, fromQuad inverts it to map the quad back
 * onto the square, and fromQuads chains the two to send one quad onto another. mapPoint applies a
 * matrix with the homogeneous divide, so only the ratios between the nine entries matter.
 */
package app.transform;

import android.graphics.PointF;

public class PerspectiveMatrix implements Cloneable {
    /**
     * Entry mRC sits in row R and column C: rows 0 and 1 give x and y, and row 2 gives the divisor
     * w.
     */
    public double m22;
    public double m11;
    public double m00;
    public double m21;
    public double m20;
    public double m12;
    public double m10;
    public double m02;
    public double m01;

    public PointF srcPoint;
    public PointF dstPoint;
    private final double epsilon;

    /**
     * The matrix starts as the identity, with 1 on the diagonal and 0 elsewhere.
     */
    public PerspectiveMatrix() {
        epsilon = 1.0E-10D;
        srcPoint = null;
        dstPoint = null;
        m22 = 1L;
        m11 = 1L;
        m00 = 1L;
        m21 = 0L;
        m20 = 0L;
        m12 = 0L;
        m10 = 0L;
        m02 = 0L;
        m01 = 0L;
    }

    public static PerspectiveMatrix fromQuad(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3) {
        PerspectiveMatrix perspectiveMatrix = new PerspectiveMatrix();
        computeQuad(x0, y0, x1, y1, x2, y2, x3, y3, perspectiveMatrix);
        // Inverting turns the square-to-quad map into a quad-to-square map.
        perspectiveMatrix.invert();
        return perspectiveMatrix;
    }

    public static PerspectiveMatrix fromQuads(double x0, double y0, double x1, double y1, double x2, double y2,
                                              double x3, double y3, double x0_, double y0_, double x1_, double y1_,
                                              double x2_, double y2_, double x3_, double y3_) {
        PerspectiveMatrix perspectiveMatrix = fromQuad(x0, y0, x1, y1, x2, y2, x3, y3);
        // multiply applies this matrix first and the argument second, so points go from the first
        // quad to the unit square and then on to the second quad.
        perspectiveMatrix.multiply(fromQuadRaw(x0_, y0_, x1_, y1_, x2_, y2_, x3_, y3_));
        return perspectiveMatrix;
    }

    /**
     * The adjugate is stored without dividing by the determinant. That only scales every entry by
     * the same factor, which cancels in mapPoint's divide by w.
     */
    private final void invert() {
        double m00 = this.m11 * this.m22 - this.m12 * this.m21;
        double m01 = this.m02 * this.m21 - this.m01 * this.m22;
        double m02 = this.m01 * this.m12 - this.m02 * this.m11;
        double m10 = this.m12 * this.m20 - this.m10 * this.m22;
        double m11 = this.m22 * this.m00 - this.m02 * this.m20;
        double m12 = this.m02 * this.m10 - this.m12 * this.m00;
        double m20 = this.m10 * this.m21 - this.m11 * this.m20;
        double m21 = this.m20 * this.m01 - this.m21 * this.m00;
        double m22 = this.m00 * this.m11 - this.m01 * this.m10;
        this.m00 = m00;
        this.m01 = m01;
        this.m02 = m02;
        this.m10 = m10;
        this.m11 = m11;
        this.m12 = m12;
        this.m20 = m20;
        this.m21 = m21;
        this.m22 = m22;
    }

    private static final void computeQuad(double x0, double y0, double x1, double y1, double x2, double y2,
                                          double x3, double y3, PerspectiveMatrix perspectiveMatrix) {
        // v_x and v_y are both zero exactly when the corners form a parallelogram (x0 + x2 = x1 +
        // x3, and likewise for y), which needs no perspective row.
        double v_x = (x0 - x1) + x2 - x3;
        double v_y = (y0 - y1) + y2 - y3;
        perspectiveMatrix.m22 = 1.0D;

        if (v_x == 0.0D && v_y == 0.0D) {
            // In the affine case, corners (0,0), (2,0), (2,1), (0,1) give m00 = 2, m11 = 1 and
            // every other entry 0 except m22, so (1,1) maps to (2,1).
            perspectiveMatrix.m00 = x1 - x0;
            perspectiveMatrix.m01 = x2 - x1;
            perspectiveMatrix.m02 = x0;
            perspectiveMatrix.m10 = y1 - y0;
            perspectiveMatrix.m11 = y2 - y1;
            perspectiveMatrix.m12 = y0;
            perspectiveMatrix.m20 = 0.0D;
            perspectiveMatrix.m21 = 0.0D;
        } else {
            double dx1 = x1 - x2;
            double dx2 = x3 - x2;
            double dy1 = y1 - y2;
            double dy2 = y3 - y2;
            // k is the reciprocal of the cross product of the two edges meeting at corner 2.
            // Collinear edges make this divide by zero, giving infinity or NaN rather than an
            // exception.
            double k = 1.0D / (dx1 * dy2 - dx2 * dy1);
            perspectiveMatrix.m20 = (v_x * dy2 - dx2 * v_y) * k;
            perspectiveMatrix.m21 = (v_y * dx1 - v_x * dy1) * k;
            // Adding m20 * x1 cancels the divisor w = 1 + m20 at (1,0), so that corner lands
            // exactly on (x1, y1). m01 and m11 do the same for (0,1) and corner 3.
            perspectiveMatrix.m00 = x1 - x0 + perspectiveMatrix.m20 * x1;
            perspectiveMatrix.m01 = x3 - x0 + perspectiveMatrix.m21 * x3;
            perspectiveMatrix.m02 = x0;
            perspectiveMatrix.m10 = y1 - y0 + perspectiveMatrix.m20 * y1;
            perspectiveMatrix.m11 = y3 - y0 + perspectiveMatrix.m21 * y3;
            perspectiveMatrix.m12 = y0;
        }
    }

    public static PerspectiveMatrix fromQuadRaw(double x0, double y0, double x1, double y1,
                                                double x2, double y2, double x3, double y3) {
        PerspectiveMatrix perspectiveMatrix = new PerspectiveMatrix();
        computeQuad(x0, y0, x1, y1, x2, y2, x3, y3, perspectiveMatrix);
        return perspectiveMatrix;
    }

    /**
     * @param srcPoint source point to map
     * @param dstPoint destination point for the mapped point, or null to allocate one
     * @return dstPoint
     */
    public PointF mapPoint(PointF srcPoint, PointF dstPoint) {
        if (dstPoint == null) {
            dstPoint = new PointF();
        }

        float x = srcPoint.x;
        float y = srcPoint.y;
        // When w is 0, the float divisions give infinity or NaN instead of throwing.
        float w = (float) (this.m20 * x + this.m21 * y + this.m22);
        float dstX = (float) (this.m00 * x + this.m01 * y + this.m02);
        dstX /= w;
        float dstY = (float) (this.m10 * x + this.m11 * y + this.m12);
        dstY /= w;

        dstPoint.set(dstX, dstY);
        return dstPoint;
    }

    /**
     * Replaces this matrix with mat times this one, so mapping with the result equals mapping with
     * the old matrix and then with mat. All nine old values are copied first because each new
     * entry reads several of them.
     */
    public void multiply(PerspectiveMatrix mat) {
        double thism00 = this.m00;
        double thism01 = this.m01;
        double thism02 = this.m02;
        double thism10 = this.m10;
        double thism11 = this.m11;
        double thism12 = this.m12;
        double thism20 = this.m20;
        double thism21 = this.m21;
        double thism22 = this.m22;
        double m00 = mat.m00;
        double m01 = mat.m01;
        double m02 = mat.m02;
        double m10 = mat.m10;
        double m11 = mat.m11;
        double m12 = mat.m12;
        double m20 = mat.m20;
        double m21 = mat.m21;
        double m22 = mat.m22;
        this.m00 = thism00 * m00 + thism10 * m01 + thism20 * m02;
        this.m10 = thism00 * m10 + thism10 * m11 + thism20 * m12;
        this.m20 = thism00 * m20 + thism10 * m21 + thism20 * m22;
        this.m01 = thism01 * m00 + thism11 * m01 + thism21 * m02;
        this.m11 = thism01 * m10 + thism11 * m11 + thism21 * m12;
        this.m21 = thism01 * m20 + thism11 * m21 + thism21 * m22;
        this.m02 = m00 * thism02 + thism12 * m01 + thism22 * m02;
        this.m12 = m10 * thism02 + m11 * thism12 + thism22 * m12;
        this.m22 = thism02 * m20 + thism12 * m21 + thism22 * m22;
    }

    /**
     * Object.clone copies fields shallowly, so a clone shares the srcPoint and dstPoint objects.
     * InternalError cannot occur because the class implements Cloneable.
     */
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new InternalError();
        }
    }

    /**
     * All nine entries are compared exactly, so two matrices that differ only by a scale factor
     * map points the same way yet are unequal.
     */
    public boolean equals(Object another) {
        if (!(another instanceof PerspectiveMatrix)) {
            return false;
        }

        PerspectiveMatrix perspectiveMatrix = (PerspectiveMatrix) another;
        return this.m00 == perspectiveMatrix.m00 &&
                this.m10 == perspectiveMatrix.m10 &&
                this.m20 == perspectiveMatrix.m20 &&
                this.m01 == perspectiveMatrix.m01 &&
                this.m11 == perspectiveMatrix.m11 &&
                this.m21 == perspectiveMatrix.m21 &&
                this.m02 == perspectiveMatrix.m02 &&
                this.m12 == perspectiveMatrix.m12 &&
                this.m22 == perspectiveMatrix.m22;
    }

    public String toString() {
        // Prints the three rows in order, with the entries separated by tabs.
        StringBuffer stringBuffer = (new StringBuffer("Perspective transform matrix\n"))
                .append(this.m00).append("\t").append(this.m01).append("\t").append(this.m02).append("\n")
                .append(this.m10).append("\t").append(this.m11).append("\t").append(this.m12).append("\n")
                .append(this.m20).append("\t").append(this.m21).append("\t").append(this.m22).append("\n");
        return new String(stringBuffer);
    }
}
