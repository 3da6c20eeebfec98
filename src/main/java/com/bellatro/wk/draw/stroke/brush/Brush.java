package com.bellatro.wk.draw.stroke.brush;

/**
 * base brush
 */
public interface Brush {}
