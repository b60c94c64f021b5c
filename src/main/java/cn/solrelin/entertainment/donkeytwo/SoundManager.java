/*
 * Holds the game's audio as a lazily created singleton. loadResouse must be called first to load
 * short effects into a SoundPool and create one MediaPlayer per music track, since every play
 * method does nothing while the application reference is still null. Effects are played by SND_*
 * index, and music through per-track play and pause methods or the scene-indexed dispatchers, with
 * all playback gated on the app's music flag. stopAllSound releases every player and drops the
 * singleton, so the next getInstance returns a new instance that needs loading again.
 */
package cn.solrelin.entertainment.donkeytwo;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class SoundManager {
	//0-按钮-不循环
	public static final int SND_BTN			 = 0; 
	//1-扣财-不循环
	public static final int SND_ADDTIME		 = 1;
	//2-大便-不循环
	public static final int SND_DABIAN		 = 2;
	//3-找到物品-不循环
    public static final int SND_FIND		 = 3;
    //4-道具无法使用-不循环
    public static final int SND_PROP_NO_USE  = 4;
    //5-触摸豆子-不循环
    public static final int SND_TOUCH_GOLD	 = 5;
    //6-触摸礼物-对-不循环
    public static final int SND_TOUCH_RIGHT	 = 6;
    //7-触摸礼物-错-不循环
    public static final int SND_TOUCH_WRONG  = 7;
    //8-闹铃-不循环
    public static final int SND_ALARM		 = 8;
    //9-飓风-不循环
    public static final int SND_HURRICANE	 = 9;
    //10-闪电-不循环
    public static final int SND_LIGHTNING	 = 10;
    //11-沙尘暴-不循环
    public static final int SND_SANDSTORM	 = 11;
    //12-力量升级-不循环
    public static final int SND_UPGRADE	 	 = 12;
    //13-游戏音效1-不循环
    public static final int SND_STAR_ONE	 = 13;
    //14-游戏音效2-不循环
    public static final int SND_STAR_TWO	 = 14;
    //15-游戏音效3-不循环
    public static final int SND_STAR_THREE	 = 15;
    //16-混乱
    public static final int SND_HUNLUAN	 	 = 16;
    
    /**
     * Entries 17 to 21 map to boss1 through boss4 and boom, the last five resources in the load
     * list.
     */
    public static final int SND_BOSS_ONE	 = 17;
    public static final int SND_BOSS_TWO	 = 18;
    public static final int SND_BOSS_THREE	 = 19;
    public static final int SND_BOSS_FOUR	 = 20;
    public static final int SND_BOOM		 = 21;
    
    /**
     * Created by getInstance on first use and cleared by stopAllSound.
     */
    private static SoundManager instance;
    
    /**
     * Set only in loadResouse; while null, every play method and playSound do nothing.
     */
    private DonkeyApp app;
    /**
     * Released and nulled in stopAllSound; playSound and pauseSound skip it then.
     */
    private SoundPool sp;
    
    public static SoundManager getInstance()
    {
    	// The first call creates an instance with nothing loaded.
    	if (instance==null)
    	{
    		instance = new SoundManager();
    		
    	}
    	return instance;
    }
    
    /**
     * Sample IDs returned by SoundPool.load, indexed by the SND_* constants.
     */
    private int[] arrSound;

    /**
     * Music players stay null if MediaPlayer.create failed for their resource, which is why each
     * play and pause method checks for null.
     */
    public MediaPlayer main_bg;
    public MediaPlayer fail_bg;
    public MediaPlayer succe_bg;
    
    
    public MediaPlayer wujin_begin;
    public MediaPlayer wujin_game;

    
    /**
     * Played only through scenebgPlay and scenebgPause; the scene-indexed dispatchers use
     * scene1_bg to scene5_bg instead.
     */
    public MediaPlayer scene_bg;
    public MediaPlayer game1_bg;
    public MediaPlayer game2_bg;
    public MediaPlayer game3_bg;
    public MediaPlayer game4_bg;
    public MediaPlayer game5_bg;
    
    public MediaPlayer scene1_bg;
    public MediaPlayer scene2_bg;
    public MediaPlayer scene3_bg;
    public MediaPlayer scene4_bg;
    public MediaPlayer scene5_bg;
    
    public void loadResouse(Context context)
    {
    	System.out.println("this is the loadResourse of SoundManager");
    	// The application object supplies the music flag checked by every play method.
    	app = (DonkeyApp) context.getApplicationContext();
    	// At most five effects play at once, all on the music stream, so the music volume controls
    	// them too.
    	sp = new SoundPool(5, AudioManager.STREAM_MUSIC, 0); 
    	
    	
    	// The order here defines the SND_* indexes: 22 entries, 0 to 21.
    	int SOUND_RESOURSE_IDS[] = {
    		R.raw.btn_bg , 				//0-按钮-不循环
    		R.raw.addtime_bg ,			//1-扣财-不循环
    		R.raw.dabian_bg ,			//2-大便-不循环
    		R.raw.find_bg ,				//3-找到物品-不循环
    		R.raw.prop_no_use_bg ,		//4-道具无法使用-不循环
    		R.raw.touch_gold ,			//5-触摸豆子-不循环
    		R.raw.touch_right ,			//6-触摸礼物-不循环
    		R.raw.touch_wrong_bg ,		//7-触摸礼物-不循环
    		R.raw.alarm_bg ,			//8-闹铃-不循环
    		R.raw.hurricane_bg ,		//9-飓风-不循环
    		R.raw.lightning_bg ,		//10-闪电-不循环
    		R.raw.sandstorm_bg ,		//11-沙尘暴-不循环
    		R.raw.upgrade_bg ,			//12-力量升级-不循环
    		R.raw.star1 ,				//13-游戏音效1-不循环
    		R.raw.star2 ,				//14-游戏音效2-不循环
    		R.raw.star3 ,				//15-游戏音效3-不循环
    		R.raw.hunluan,				//16-混乱
    		R.raw.boss1,
    		R.raw.boss2,
    		R.raw.boss3,
    		R.raw.boss4,
    		R.raw.boom
    	};
    	
        //将各种音频通过SoundPool加载到内存中
    	arrSound = new int[SOUND_RESOURSE_IDS.length];
    	// i walks arrSound in step with the resource list, so arrSound[k] holds the sample for the
    	// k-th resource.
    	int i = 0;
		for(int arrValue:SOUND_RESOURSE_IDS)
    	{
			// SoundPool loads asynchronously, so a sample requested right after this loop may not
			// be ready yet.
			arrSound[i] = sp.load(context, arrValue, 1);
			i++;
    	}
    				              
    	//加入背景音乐
    	main_bg = MediaPlayer.create(context, R.raw.main_bg);
    	// MediaPlayer.create returns null when a player cannot be made, so looping is set only on
    	// a real player.
    	if(main_bg!=null)
    	{
    		main_bg.setLooping(true);
    	}
    	
    	// The fail and success tunes play once; every other track loops.
    	fail_bg = MediaPlayer.create(context, R.raw.fail_bg);
    	if(fail_bg!=null)
    	{
    		fail_bg.setLooping(false);
    	}
    	
    	succe_bg = MediaPlayer.create(context, R.raw.succe_bg);
    	if(succe_bg!=null)
    	{
    		succe_bg.setLooping(false);
    	}
    	
    	scene_bg = MediaPlayer.create(context, R.raw.scene_bg);
    	if(scene_bg!=null)
    	{
    		scene_bg.setLooping(true);
    	}
    	
    	game1_bg = MediaPlayer.create(context, R.raw.game1_bg);
    	if(game1_bg!=null)
    	{
    		game1_bg.setLooping(true);
    	}
    	
    	game2_bg = MediaPlayer.create(context, R.raw.game2_bg);
    	if(game2_bg!=null)
    	{
    		game2_bg.setLooping(true);
    	}
    	
    	game3_bg = MediaPlayer.create(context, R.raw.game3_bg);
    	if(game3_bg!=null)
    	{
    		game3_bg.setLooping(true);
    	}
    	
    	game4_bg = MediaPlayer.create(context, R.raw.game4_bg);
    	if(game4_bg!=null)
    	{
    		game4_bg.setLooping(true);
    	}
    	
    	game5_bg = MediaPlayer.create(context, R.raw.game5_bg);
    	if(game5_bg!=null)
    	{
    		game5_bg.setLooping(true);
    	}
    	
    	wujin_begin = MediaPlayer.create(context, R.raw.wujin_begin);
    	if(wujin_begin!=null)
    	{
    		wujin_begin.setLooping(true);
    	}
    	
    	wujin_game = MediaPlayer.create(context, R.raw.wujin_game);
    	if(wujin_game!=null)
    	{
    		wujin_game.setLooping(true);
    	}
    	
    	scene1_bg = MediaPlayer.create(context, R.raw.scene1_bg);
    	if(scene1_bg!=null)
    	{
    		scene1_bg.setLooping(true);
    	}
    	
    	scene2_bg = MediaPlayer.create(context, R.raw.scene2_bg);
    	if(scene2_bg!=null)
    	{
    		scene2_bg.setLooping(true);
    	}
    	
    	scene3_bg = MediaPlayer.create(context, R.raw.scene3_bg);
    	if(scene3_bg!=null)
    	{
    		scene3_bg.setLooping(true);
    	}
    	
    	scene4_bg = MediaPlayer.create(context, R.raw.scene4_bg);
    	if(scene4_bg!=null)
    	{
    		scene4_bg.setLooping(true);
    	}
    	
    	scene5_bg = MediaPlayer.create(context, R.raw.scene5_bg);
    	if(scene5_bg!=null)
    	{
    		scene5_bg.setLooping(true);
    	}
    }
    
    public void failbgPlay()
    {
    	// Besides the music flag, the isPlaying check keeps a second call from restarting a tune
    	// already playing; a paused player resumes from where it stopped.
    	if(app!=null && app.getMusicFlag() && fail_bg!=null)
	   	{
    		if(!fail_bg.isPlaying())
    		{
    			fail_bg.start();
    		}
	   	}
    }
    
    public void failbgPause()
    {
    	if(fail_bg!=null)
    	{
    		fail_bg.pause();
    	}
    }
    
    public void succebgPlay()
    {
    	if(app!=null && app.getMusicFlag() &&  succe_bg!=null)
	   	{
    		if(!succe_bg.isPlaying())
    		{
    			succe_bg.start();
    		}
	   	}
    }
    
    public void succebgPause()
    {
    	if(succe_bg!=null)
    	{
    		succe_bg.pause();
    	}
    }
    
    public void wujinBeginPlay()
    {
    	if(app!=null && app.getMusicFlag() && wujin_begin!=null)
	   	{
    		if(!wujin_begin.isPlaying())
    		{
    			wujin_begin.start();
    		}
	   	}
    }
    
    public void wujinBeginPause()
    {
    	if(wujin_begin!=null)
    	{
    		wujin_begin.pause();
    	}
    }
    
    public void wujinGamePlay()
    {
    	if(app!=null && app.getMusicFlag() && wujin_game!=null)
	   	{
    		if(!wujin_game.isPlaying())
    		{
    			wujin_game.start();
    		}
	   	}
    }
    
    public void wujinGamePause()
    {
    	if(wujin_game!=null)
    	{
    		wujin_game.pause();
    	}
    }
    
    public void mainbgPlay()
    {
    	// Prints each condition of the check below before applying it, so the log shows why the
    	// main tune did or did not start.
    	System.out.println((app!=null)+"------------------111111");
    	if(app!=null)
    	{
    		System.out.println(app.getMusicFlag()+"------------------2222222");
    	}
    	System.out.println((main_bg!=null)+"-------------------33333333");
    	if(main_bg!=null)
    	{
    		System.out.println(main_bg.isPlaying()+"-------------------44444444");
    	}
    	if(app!=null && app.getMusicFlag() && main_bg!=null)
	   	{
    		if(!main_bg.isPlaying())
    		{
    			System.out.println("main_bg is playing");
    			main_bg.start();
    		}
	   	}
    }
    
    public void mainbgPause()
    {
    	if(main_bg!=null)
    	{
    		main_bg.pause();
    	}
    }
    
    public void scenebgPlay()
    {
    	if(app!=null && app.getMusicFlag() &&  scene_bg!=null)
	   	{
    		if(!scene_bg.isPlaying())
    		{
    			scene_bg.start();
    		}
	   	}
    }
    
    public void scenebgPause()
    {
    	if(scene_bg!=null)
    	{
    		// The scene and game pause methods pause a player only while it is playing.
    		if(scene_bg.isPlaying())
    		{
    			scene_bg.pause();
    		}
    	}
    }
    
    public void scenebg1Play()
    {
    	if(app!=null && app.getMusicFlag() &&  scene1_bg!=null)
	   	{
    		if(!scene1_bg.isPlaying())
    		{
    			scene1_bg.start();
    		}
	   	}
    }
    
    public void scenebg1Pause()
    {
    	if(scene1_bg!=null)
    	{
    		if(scene1_bg.isPlaying())
    		{
    			scene1_bg.pause();
    		}
    	}
    }
    
    public void scenebg2Play()
    {
    	if(app!=null && app.getMusicFlag() &&  scene2_bg!=null)
	   	{
    		if(!scene2_bg.isPlaying())
    		{
    			scene2_bg.start();
    		}
	   	}
    }
    
    public void scenebg2Pause()
    {
    	if(scene2_bg!=null)
    	{
    		if(scene2_bg.isPlaying())
    		{
    			scene2_bg.pause();
    		}
    	}
    }
    
    public void scenebg3Play()
    {
    	if(app!=null && app.getMusicFlag() &&  scene3_bg!=null)
	   	{
    		if(!scene3_bg.isPlaying())
    		{
    			scene3_bg.start();
    		}
	   	}
    }
    
    public void scenebg3Pause()
    {
    	if(scene3_bg!=null)
    	{
    		if(scene3_bg.isPlaying())
    		{
    			scene3_bg.pause();
    		}
    	}
    }
    
    public void scenebg4Play()
    {
    	if(app!=null && app.getMusicFlag() &&  scene4_bg!=null)
	   	{
    		if(!scene4_bg.isPlaying())
    		{
    			scene4_bg.start();
    		}
	   	}
    }
    
    public void scenebg4Pause()
    {
    	if(scene4_bg!=null)
    	{
    		if(scene4_bg.isPlaying())
    		{
    			scene4_bg.pause();
    		}
    	}
    }
    
    public void scenebg5Play()
    {
    	if(app!=null && app.getMusicFlag() &&  scene5_bg!=null)
	   	{
    		if(!scene5_bg.isPlaying())
    		{
    			scene5_bg.start();
    		}
	   	}
    }
    
    public void scenebg5Pause()
    {
    	if(scene5_bg!=null)
    	{
    		if(scene5_bg.isPlaying())
    		{
    			scene5_bg.pause();
    		}
    	}
    }
    
    
    /**
     * The game track play methods follow the same flag and isPlaying gating as the others.
     */
    public void gamebg1Play()
    {
    	if(app!=null && app.getMusicFlag() &&  game1_bg!=null)
	   	{
    		if(!game1_bg.isPlaying())
    		{
    			game1_bg.start();
    		}
	   	}
    }
    
    public void gamebg1Pause()
    {
    	if(game1_bg!=null)
    	{
    		if(game1_bg.isPlaying())
    		{
    			game1_bg.pause();
    		}
    	}
    }
    
    
    public void gamebg2Play()
    {
    	if(app!=null && app.getMusicFlag() &&  game2_bg!=null)
	   	{
    		if(!game2_bg.isPlaying())
    		{
    			game2_bg.start();
    		}
	   	}
    }
    
    public void gamebg2Pause()
    {
    	if(game2_bg!=null)
    	{
    		if(game2_bg.isPlaying())
    		{
    			game2_bg.pause();
    		}
    	}
    }
    
    
    public void gamebg3Play()
    {
    	if(app!=null && app.getMusicFlag() &&  game3_bg!=null)
	   	{
    		if(!game3_bg.isPlaying())
    		{
    			game3_bg.start();
    		}
	   	}
    }
    
    public void gamebg3Pause()
    {
    	if(game3_bg!=null)
    	{
    		if(game3_bg.isPlaying())
    		{
    			game3_bg.pause();
    		}
    	}
    }
    
    
    public void gamebg4Play()
    {
    	if(app!=null && app.getMusicFlag() &&  game4_bg!=null)
	   	{
    		if(!game4_bg.isPlaying())
    		{
    			game4_bg.start();
    		}
	   	}
    }
    
    public void gamebg4Pause()
    {
    	if(game4_bg!=null)
    	{
    		if(game4_bg.isPlaying())
    		{
    			game4_bg.pause();
    		}
    	}
    }
    
    
    public void gamebg5Play()
    {
    	if(app!=null && app.getMusicFlag() &&  game5_bg!=null)
	   	{
    		if(!game5_bg.isPlaying())
    		{
    			game5_bg.start();
    		}
	   	}
    }
    
    public void gamebg5Pause()
    {
    	if(game5_bg!=null)
    	{
    		if(game5_bg.isPlaying())
    		{
    			game5_bg.pause();
    		}
    	}
    }
    
    public int playSound(int sound)
    {
    	// 0 is returned when music is off, before loading, or after stopAllSound; SoundPool.play
    	// also returns 0 when it fails.
    	int iStreamID = 0;
    	// The music flag gates effects as well as background tunes.
    	if(app!=null && app.getMusicFlag())
    	{
    		if(sp!=null)
	    	{
    			System.out.println("arrSound.length="+arrSound.length);
    			// Full volume on both channels, priority 0, no loop and normal rate, so each
    			// effect plays once; sound must be 0 to 21 or indexing throws
    			// ArrayIndexOutOfBoundsException, e.g. playSound(SND_BOOM) reads arrSound[21].
    			iStreamID = sp.play(arrSound[sound], 1.0f, 1.0f, 0, 0, 1.0f);
	    	}
    	}
    	
    	return iStreamID;
    }
    
    public void pauseSound(int iStreamID)
    {
    	if(sp!=null)
    	{
    		// Takes the stream ID returned by playSound, not a SND_* index.
    		sp.pause(iStreamID);
    	}
    	
    }
    
    /**
     * Maps 0 to 4 onto scene1_bg to scene5_bg, e.g. 2 starts scene3_bg; any other value does
     * nothing.
     */
    public void playScenebg(int iScene)
    {
    	if(iScene==0)
    	{
    		scenebg1Play();
    	}
    	else if(iScene==1)
    	{
    		scenebg2Play();
    	}
    	else if(iScene==2)
    	{
    		scenebg3Play();
    	}
    	else if(iScene==3)
    	{
    		scenebg4Play();
    	}
    	else if(iScene==4)
    	{
    		scenebg5Play();
    	}
    }
    
    /**
     * Uses the same 0 to 4 mapping as playScenebg.
     */
    public void pauseScenebg(int iScene)
    {
    	if(iScene==0)
    	{
    		scenebg1Pause();
    	}
    	else if(iScene==1)
    	{
    		scenebg2Pause();
    	}
    	else if(iScene==2)
    	{
    		scenebg3Pause();
    	}
    	else if(iScene==3)
    	{
    		scenebg4Pause();
    	}
    	else if(iScene==4)
    	{
    		scenebg5Pause();
    	}
    }
    
    /**
     * Maps 0 to 4 onto game1_bg to game5_bg, e.g. 4 starts game5_bg; other values are ignored.
     */
    public void playGamebg(int iScene)
    {
    	if(iScene==0)
    	{
    		gamebg1Play();
    	}
    	else if(iScene==1)
    	{
    		gamebg2Play();
    	}
    	else if(iScene==2)
    	{
    		gamebg3Play();
    	}
    	else if(iScene==3)
    	{
    		gamebg4Play();
    	}
    	else if(iScene==4)
    	{
    		gamebg5Play();
    	}
    }
    
    /**
     * Uses the same mapping as playGamebg.
     */
    public void pauseGamebg(int iScene)
    {
    	if(iScene==0)
    	{
    		gamebg1Pause();
    	}
    	else if(iScene==1)
    	{
    		gamebg2Pause();
    	}
    	else if(iScene==2)
    	{
    		gamebg3Pause();
    	}
    	else if(iScene==3)
    	{
    		gamebg4Pause();
    	}
    	else if(iScene==4)
    	{
    		gamebg5Pause();
    	}
    }
    
    /**
     * Releases every player rather than only stopping it; each field is nulled so later play and
     * pause calls on this object skip it.
     */
    public void stopAllSound()
    {
    	if(sp!=null)
    	{
    		sp.release();
    		// Nulling sp makes playSound return 0 instead of touching a released pool.
    		sp = null;
    	}
    	
    	if(main_bg!=null)
    	{
    		main_bg.release();
    		main_bg = null;
    	}
    	
    	if(fail_bg!=null)
    	{
    		fail_bg.release();
    		fail_bg = null;
    	}
    	
    	if(succe_bg!=null)
    	{
    		succe_bg.release();
    		succe_bg = null;
    	}
    	
    	if(wujin_begin!=null)
    	{
    		wujin_begin.release();
    		wujin_begin = null;
    	}
    	
    	if(wujin_game!=null)
    	{
    		wujin_game.release();
    		wujin_game = null;
    	}
    	
    	if(scene_bg!=null)
    	{
    		scene_bg.release();
    		scene_bg = null;
    	}
    	
    	if(scene1_bg!=null)
    	{
    		scene1_bg.release();
    		scene1_bg = null;
    	}
    	
    	if(scene2_bg!=null)
    	{
    		scene2_bg.release();
    		scene2_bg = null;
    	}
    	
    	if(scene3_bg!=null)
    	{
    		scene3_bg.release();
    		scene3_bg = null;
    	}
    	
    	if(scene4_bg!=null)
    	{
    		scene4_bg.release();
    		scene4_bg = null;
    	}
    	
    	if(scene5_bg!=null)
    	{
    		scene5_bg.release();
    		scene5_bg = null;
    	}
    	
    	if(game1_bg!=null)
    	{
    		game1_bg.release();
    		game1_bg = null;
    	}
    	
    	if(game2_bg!=null)
    	{
    		game2_bg.release();
    		game2_bg = null;
    	}
    	
    	if(game3_bg!=null)
    	{
    		game3_bg.release();
    		game3_bg = null;
    	}
    	
    	if(game4_bg!=null)
    	{
    		game4_bg.release();
    		game4_bg = null;
    	}
    	
    	if(game5_bg!=null)
    	{
    		game5_bg.release();
    		game5_bg = null;
    	}
    	
    	// Dropping the singleton makes the next getInstance build a fresh manager whose app is
    	// null until loadResouse runs again.
    	instance=null;
    }
}
