/*
 * Declares an empty subclass of GeometryRenderer that adds no state or behaviour.
 */
package com.solvifen.alaya.video.lib.geometry;

public class GeometryRendererLine extends GeometryRenderer {
}
