/*
 * Holds process-wide static values shared across the game: screen size and density, image key
 * names, map and sprite placement offsets, source-activity tags for handler messages, and two
 * mutable flags.
 */
package cn.solrelin.entertainment.donkeytwo.common;

public class Constant {

	/**
	 * Screen and placement fields start at 0 and are plain mutable statics, so code reading them
	 * before they are assigned sees 0.
	 */
	public static int SCREEN_WIDTH = 0;  //屏幕宽度
	public static int SCREEN_HEIGHT = 0; //屏幕高度
	public static float DENSITY = 0; //屏幕密度
	public static final String GAME_MAIN_BG = "gamemainbg";
	public static final String GAME_BIG_PIC = "gamebigpic";
	public static final String MAP_SCENE_PIC = "mapscenepic";
	public static final String MAP_PIC = "mappic";
	public static float MAP_PATH_SCALE_X=0;// path图 x轴缩放倍数
	public static float MAP_PATH_SCALE_Y=0;// path图 y轴缩放倍数
	public static float MAP_PATH_DIS_X=0;// path图与mappic的 x轴距离
	public static float MAP_PATH_DIS_Y=0;// path图与mappic的 y轴距离
	public static float JINBI_X=0;   // jinbi : 与场景背景图的x轴距离
	public static float JINBI_Y=0;   // jinbi : 与场景背景图的y轴距离
	public static float SPRITE_X=0;   // 马猴初始位置x坐标
	public static float SPRITE_Y=0;   // 马猴初始位置y坐标
	public static float CANVAS_MOVE_TOX=0; //handle前端移动到的坐标
    /**
     * The four activity tags are distinct values, so a handler can tell which screen sent a
     * message.
     */
    public static final int GAME_ACT= 200000; //Handle标记从哪个activity跳转过来的
    public static final int MAIN_ACT= 200001; //Handle标记从哪个activity跳转过来的
    public static final int OVER_ACT= 200002; //Handle标记从哪个activity跳转过来的
    public static final int SUC_ACT= 200003; //Handle标记从哪个activity跳转过来的
    public static boolean IS_GAME_DAOJU_CAN_PRESS = true;
    public static boolean IS_GAMEACT_DESTORY = false;
}
