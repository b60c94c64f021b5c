/*
 * Public record of one sprite frame: its position and size in a source image, the sprite's draw
 * position and the source image size.
 */
package cn.solrelin.entertainment.donkeytwo.common;

public class SpritePos {
    /**
     * Arguments run frame x, y, width, height, sprite x, y, then source width and height.
     */
    public SpritePos(int framex, int framey, int w, int h, int spritex, int spritey, int srcw , int srch){
        frameX = framex;
        frameY = framey;
        frameH = h;
        frameW = w;
        sprX = spritex;
        sprY = spritey;
        srcH = srch;
        srcW = srcw;
    }
    public int frameX;
    public int frameY;
    public int frameW;
    public int frameH;
    public int srcW;
    public int srcH;
    public int sprX;
    public int sprY;
}
