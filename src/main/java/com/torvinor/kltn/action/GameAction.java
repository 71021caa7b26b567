/*
 * Runs one stage of a sliding-tile picture puzzle as an AndEngine activity. It reads the stage
 * chosen by the launching intent, cuts the stage image into a square grid of tiles, hides the last
 * tile as the blank, shuffles, and then lets the player slide tiles until every piece is back in
 * its cell. Each tile sprite carries PieceData with a fixed piece number and a cell index that is
 * updated on every move. The sprite list stays in piece order, so its last entry is the blank and
 * the solve check can compare list index with cell. An integer state gates touches: a tap starts a
 * 100-swap animated shuffle that ends in a parity-checked random layout, slides lock input until
 * their animation ends, and a solve saves best step and time records and shows a result dialog.
 */
package com.torvinor.kltn.action;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvinor.kltn.data.PieceData;
import com.torvinor.kltn.data.StageData;
import com.game.kltn.delegate.Delegate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Random;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.timer.ITimerCallback;
import org.anddev.andengine.engine.handler.timer.TimerHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.primitive.Line;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.extension.entitiy.button.ButtonData;
import org.anddev.andengine.extension.svg.opengl.texture.atlas.bitmap.SVGBitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.buildable.builder.BlackPawnTextureBuilder;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.opengl.view.RenderSurfaceView;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;
import org.anddev.andengine.util.SimplePreferences;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseBounceOut;
import org.anddev.andengine.util.modifier.ease.EaseLinear;

public class GameAction extends BaseGameActivity implements Scene.IOnSceneTouchListener {
	/**
	 * Logical scene size. Every position below is in these units, and RatioResolutionPolicy scales
	 * them to the screen while keeping the 480:800 ratio.
	 */
	private static final int CAMERA_WIDTH = 480;
	private static final int CAMERA_HEIGHT = 800;
	/**
	 * Direction codes. In checkCanMove they name the way the touched tiles slide; in the shuffle
	 * they name the way the blank moves. checkCanMove relies on LEFT being 0, the default value of
	 * a new int array.
	 */
	private static final int LEFT = 0;
	private static final int RIGHT = 1;
	private static final int UP = 2;
	private static final int DOWN = 3;
	private static final int NOT = -1;
	/**
	 * Offset of the grid's top-left corner from the scene origin, used by every tile placement,
	 * the dark panel behind the grid and the frame lines.
	 */
	private static final int TILE_MARGIN_LEFT = 40;
	private static final int TILE_MARGIN_TOP = 10;
	
	/**
	 * Flow: STARTWAIT waits for a tap, SHUFFLE runs the animated and then the fast shuffle,
	 * INPUTWAIT accepts tile touches, MOVING blocks them while a slide or shuffle swap animates,
	 * and SOLVED allows only reload and close.
	 */
	private static final int STATE_INIT = 0;
	private static final int STATE_SHUFFLE = 1;
	private static final int STATE_INPUTWAIT = 2;
	private static final int STATE_MOVING = 3;
	private static final int STATE_SOLVED = 4;
	private static final int STATE_STARTWAIT = 5;
	private static final boolean USE_BG_BOX = false;
	
	/**
	 * グローバル変数・環境読み込み部
	 */
	private StageData mStagedata;
	private BitmapTextureAtlas mDefaultParticleTexture; // for particle
	//ゲーム進行に必要なリソース
	BuildableBitmapTextureAtlas mTexture = null;
	BuildableBitmapTextureAtlas mTextTexture = null;
	BitmapTextureAtlas mBackTexture = null;
	TiledTextureRegion mPuzzleTileTR = null;
	TiledTextureRegion mNumberTileTR = null;
	TextureRegion mTextTimeTR = null;
	TextureRegion mTextStepTR = null;
	TextureRegion mTextTapStartTR = null;
	TextureRegion mTextFinishedTR = null;
	TextureRegion mBackTR = null; 
	TextureRegion mCloseBtnTR = null;
	TextureRegion mReloadBtnTR = null;
	private boolean mSoundOn = true;
	/**
	 * 音声リソース
	 */
	private Sound mSoundMove = null;
	
	//ゲーム進行に必要なリソース
	Scene mScene = null;
	Camera mCamera = null;
	/**
	 * One sprite per piece, in piece-number order. The list itself is never reordered, so index i
	 * is piece i and the last entry is the blank.
	 */
	ArrayList<TiledSprite> mTileChain = null;
	/**
	 * Five clock slots: tens and ones of minutes, a fixed tile 10 in slot 2, then tens and ones of
	 * seconds.
	 */
	ArrayList<TiledSprite> mTimerSprites = null;
	/**
	 * Four step-count digits, thousands first.
	 */
	ArrayList<TiledSprite> mStepsSprites = null;
	
	// シャッフル回数を記録
	private int mShuffleRepeat = 0;
	/**
	 * Duration in seconds of the next animated shuffle swap; it shrinks by mShuffleSpeedStep on
	 * each swap.
	 */
	private float mShuffleSpeed = 1f;
	private float mShuffleSpeedStep = 0f;
	/**
	 * Blank direction of the last shuffle swap, kept so that the next swap cannot undo it; NOT
	 * when there is none yet.
	 */
	private int mPrevMove = NOT; 
	private Random mRand = new Random();
	private int mState = STATE_INIT;
	/**
	 * Set only from the end of the shuffle until the solve. The one-second timer counts only while
	 * it is true.
	 */
	private boolean mInGame = false;
	/**
	 * Half-transparent black strip, 80 units tall, that slides down from just above the screen to
	 * show a message.
	 */
	private Rectangle mFrontPanel = null;
	
	//ゲーム進行データ
	private String mPuzzleImage = "";
	private String mInnerName = "";
	private int mPuzzleSize = 2;
	/**
	 * Grid cells, blank included. The initializer uses the default size of 2; onLoadResources
	 * recomputes the value after onCreate has read the stage size.
	 */
	private int mNumPieces = mPuzzleSize * mPuzzleSize;
	/**
	 * Limits the result dialog to one per game. It is set when the dialog opens and cleared only
	 * when a new shuffle starts.
	 */
	private boolean mDlgShowing= false;

	RelativeLayout mContentView = null;
	/**
	 * インゲームデータ
	 */
	int mSteps = 0;
	/**
	 * Seconds of play, counted by the timer handler; congrats compares it with the stored time
	 * record.
	 */
	int mPastSecond = 0;
	boolean mPaused = false;
	/**
	 * データ読み込み部
	 */
	@Override
    public void onCreate(Bundle pSavedInstanceState) {
        super.onCreate(pSavedInstanceState);	
        // Stages come from a raw resource. The one whose inner name equals the INNER extra
        // supplies the grid size and the image; with no extras the name stays empty.
        StageLoader loader = new StageLoader(this);
        ArrayList<StageData> datas =null;
        try {
			datas = loader.loadFromResource(R.raw.stage);
		} catch (IOException e) {
		}
		if( getIntent().getExtras() != null) 
			mInnerName = getIntent().getExtras().getString("INNER");
		
        // The first match wins. If no stage matches, size and image keep their defaults and
        // mStagedata stays null.
        for(StageData sd : datas) {
        	if( sd.getInnerName().equals(mInnerName) ) {
        		mStagedata = sd;
        		mPuzzleSize = sd.getSize();
        		mPuzzleImage = sd.getStageImage();
        		break;
        	}
       	}

    }
	/**
	 * エンジンを読み込みする
	 */
	@Override
	public Engine onLoadEngine() {
		// The camera covers the fixed 480 by 800 logical area. The engine runs full screen in
		// portrait with sound enabled, which the sound manager used for the move sound needs.
		this.mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(true, EngineOptions.ScreenOrientation.PORTRAIT, 
				new RatioResolutionPolicy(
						CAMERA_WIDTH, CAMERA_HEIGHT), this.mCamera).setNeedsSound(true));
	}
	/**
	 * SurfaceViewでGLを起動 
	 */
	@Override
	protected void onSetContentView() {
        // The GL surface is placed inside a RelativeLayout kept in mContentView rather than being
        // set directly as the content view.
        this.mContentView = new RelativeLayout(this);
        this.mContentView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
        
		this.mRenderSurfaceView = new RenderSurfaceView(this);
		this.mRenderSurfaceView.setEGLConfigChooser(false);
		this.mRenderSurfaceView.setRenderer(this.mEngine);

		this.mContentView.addView(this.mRenderSurfaceView, createSurfaceViewLayoutParams());

		this.setContentView(this.mContentView, this.createSurfaceViewLayoutParams());
	}
	@Override
	protected FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		// Fills the parent, anchored to the top and centred horizontally. It is used both for the
		// surface inside the layout and for the layout itself.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		lp.gravity = android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL;
		return lp;
	}

	
	/* (非 Javadoc)
	 * Meta-Back でゲーム終了するかどうかダイアログを出す
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {  
	    // Only the key-down of Back is intercepted. It asks for confirmation: Yes finishes the
	    // activity, No just closes the dialog.
	    if (event.getAction() == KeyEvent.ACTION_DOWN) {  
	        switch (event.getKeyCode()) {  
	        case KeyEvent.KEYCODE_BACK:  
	        	AlertDialog.Builder builder = new AlertDialog.Builder(GameAction.this);
		    	builder.setMessage(R.string.dlg_close_message)
		    		.setTitle(R.string.dlg_close_title)
		    		.setCancelable(false)
		    		.setIcon(android.R.drawable.ic_dialog_info)
		    	       .setPositiveButton(R.string.dlg_yes, new DialogInterface.OnClickListener() {
		    	           public void onClick(DialogInterface dialog, int id) {
		    	        	   finish();
		    	           }
		    	       })
		    	       .setNegativeButton(R.string.dlg_no, new DialogInterface.OnClickListener() {
		    	           public void onClick(DialogInterface dialog, int id) {
		    	        	   dialog.cancel();
		    	           }
		    	       });
		    	AlertDialog dialog = builder.create(); 
		    	dialog.show();
	            // Consuming the event stops the default Back handling from leaving at once. All
	            // other keys and actions go to super.
	            return true;  
	        }  
	    }  
	    return super.dispatchKeyEvent(event);  
	} 

	@Override
	public void onLoadResources() {
		TextureManager tm = getEngine().getTextureManager();
		// The two buildable atlases are packed by BlackPawnTextureBuilder: mTexture holds the
		// puzzle image, and mTextTexture holds the digits, labels and buttons. mBackTexture is a
		// plain atlas with explicit placement.
		mTexture = new BuildableBitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mTextTexture = new BuildableBitmapTextureAtlas(1024, 512, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mBackTexture = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		mNumPieces = mPuzzleSize * mPuzzleSize;

		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");//パスをセットします。
		SVGBitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		this.mDefaultParticleTexture = new BitmapTextureAtlas(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Splits '<image>-action.jpg' into mPuzzleSize columns and rows, so tile index i is the
		// piece at row i / size and column i % size of the solved picture.
		mPuzzleTileTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTexture, getApplicationContext(), mPuzzleImage + "-action.jpg", mPuzzleSize, mPuzzleSize);
		// Eleven equal tiles in one row. Indexes 0 to 9 are set directly from digit values by
		// countSteps and the timer, and index 10 fills the clock's middle slot.
		mNumberTileTR = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mTextTexture, getApplicationContext(), "number.png", 11, 1);
		mTextTimeTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextTexture, getApplicationContext(), "time.png");
		mTextStepTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextTexture, getApplicationContext(), "step.png");
		mTextTapStartTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextTexture, getApplicationContext(), "taptostart.png");
		mTextFinishedTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextTexture, getApplicationContext(), "finished.png");
		mCloseBtnTR = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextTexture, getApplicationContext(), "close.svg", 80, 80);
		mReloadBtnTR = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mTextTexture, getApplicationContext(), "reload.svg", 80, 80);
		// The default background is the box SVG rendered at a computed size; it is replaced below
		// when a stage-specific background exists.
		mBackTR = SVGBitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackTexture, getApplicationContext(), "box.svg", 420, mPuzzleTileTR.getHeight()+25, 0, 0);
		try {
			// Regions in a buildable atlas get their places only when the atlas is built, so
			// building must follow every createFromAsset call on that atlas.
			this.mTexture.build(new BlackPawnTextureBuilder<>(0));
			this.mTextTexture.build(new BlackPawnTextureBuilder<>(0));
		}catch(Exception e) {};
		
		// A file named '<inner name>-bg.jpg' under gfx/ overrides the background. isAssetGfxAvail
		// checks for it first, so a missing file keeps the box.
		String path = mStagedata.getInnerName() + "-bg.jpg";
		if(isAssetGfxAvail(path)) {
			mBackTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackTexture, this, path, 0, 0);
		}
		 //テクスチャ作成処理
		tm.loadTexture(this.mTexture);
		tm.loadTexture(this.mTextTexture);
		tm.loadTexture(this.mBackTexture);
		tm.loadTexture(this.mDefaultParticleTexture);
		SoundFactory.setAssetBasePath("mfx/");
        try {
			// The sound is loaded from mfx/. If loading fails, the error is logged and mSoundMove
			// stays null.
			this.mSoundMove = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "sndmove.mp3");
		} catch (IOException e) {
			Debug.e("Error", e);
		}
	}
	/**
	 * アセットにモノが入っているかどうかを判定する
	 * @param path
	 * @return
	 */
	private boolean isAssetGfxAvail(String path) {
		// Checks that an asset exists by opening 'gfx/' + path and closing it at once; any
		// exception, such as a missing file, yields false.
		AssetManager assets = getApplicationContext().getAssets();
		boolean avail = false;
        String mediaPath = "gfx/";
        
		try {
			assets.open(mediaPath + path).close();
			avail = true;
		}catch(Exception e) {};
		
		return avail;
	}

	@Override
	public Scene onLoadScene() {
		// The five empty entities attached below act as draw layers, reached by index: 1 holds the
		// backgrounds, 2 the tiles, 3 the HUD and 4 the frame and the front panel. Later children
		// draw over earlier ones.
		this.mScene = new Scene();
		this.mScene.setOnSceneTouchListener(this);
		this.mScene.setOnSceneTouchListenerBindingEnabled(true);
		//描画用のレイヤーを用意する
		for(int i=0;i<5;i++) {
			mScene.attachChild(new Entity());
		}
		this.mScene.setTouchAreaBindingEnabled(false);
		this.mScene.setBackgroundEnabled(true);

		mTileChain = new ArrayList<TiledSprite>();
		mTimerSprites = new ArrayList<TiledSprite>();
		
		this.mScene.setBackground(new ColorBackground(0.1f, 0.1f, 0.1f));
		int i;
		for(i=0;i<mNumPieces;i++){
			// Each sprite gets its own clone of the tiled region because the current tile index is
			// stored in the TiledTextureRegion. Sharing one region would make every tile show the
			// same piece.
			TiledSprite ts = new TiledSprite(0, 0, mPuzzleTileTR.clone()) {
				@Override
				public boolean onAreaTouched( final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY ) {
					GameAction.this.onPieceTouched(this, pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
					return false;
				}
			};
			ts.setCurrentTileIndex(i);
			// Piece i starts in cell i. The piece number (no) stays fixed, and the cell (pos)
			// changes as the piece moves.
			ts.setUserData(new PieceData(i,i));	
			// Every piece, the blank included, is a touch area. Touching the blank gives
			// checkCanMove equal cells and so no move.
			this.mScene.registerTouchArea(ts);
			mTileChain.add(ts);
			this.mScene.getChild(2).attachChild(ts);
		}
		int x = 0;
		int y = 0;
		for(TiledSprite ts: mTileChain) {
			// The cell comes from the list index: x advances and wraps at mPuzzleSize.
			// Example: size 3, index 5 gives x=2, y=1, drawn at (2w+40, h+10).
			ts.setPosition(x * ts.getWidthScaled() + TILE_MARGIN_LEFT, y * ts.getHeightScaled() + TILE_MARGIN_TOP);
			// アルファブレンドに変更
			ts.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			x++;if(x%mPuzzleSize == 0){y++; x = 0;};
		}
		SharedPreferences pref = SimplePreferences.getInstance(this);
		// The sound preference is read once per scene load and defaults to on.
		mSoundOn = pref.getBoolean("soundOn", true);

		// The scene opens waiting for a tap, under the tap-to-start banner opened below.
		mState = STATE_STARTWAIT;

		// 背景の絵を用意する
		TiledSprite last = mTileChain.get(mTileChain.size()-1);
		// Grid size in scene units: the last tile's size times the grid size, since all tiles
		// share one size.
		float imageHeight =  last.getHeightScaled()*mPuzzleSize ;
		float imageWidth =  last.getWidthScaled()*mPuzzleSize;
		// Adds the background picture and a 0.8-alpha black panel exactly under the grid, so the
		// blank cell shows dark.
		if(mBackTR != null) {
			Sprite backSprite = new Sprite(0,0,mBackTR);
			this.mScene.getChild(1).attachChild(backSprite);
			Rectangle puzzleBG = new Rectangle(TILE_MARGIN_LEFT, TILE_MARGIN_TOP, imageWidth, imageHeight);
			puzzleBG.setColor(0.0f, 0.0f, 0.0f);
			puzzleBG.setAlpha(0.8f);
			this.mScene.getChild(1).attachChild(puzzleBG);
		}
		// Four dark red lines trace the grid outline on the top layer, going clockwise from the
		// top-left corner.
		Line[] frame = new Line[4];
		frame[0] = new Line(TILE_MARGIN_LEFT,TILE_MARGIN_TOP,TILE_MARGIN_LEFT+imageWidth, TILE_MARGIN_TOP, 1f);
		frame[0].setColor(0.2f, 0.0f, 0.0f);
		frame[1] = new Line(TILE_MARGIN_LEFT+imageWidth, TILE_MARGIN_TOP, TILE_MARGIN_LEFT+imageWidth, TILE_MARGIN_TOP + imageHeight);
		frame[1].setColor(0.2f, 0.0f, 0.0f);
		frame[2] = new Line(TILE_MARGIN_LEFT+imageWidth, TILE_MARGIN_TOP+ imageHeight, TILE_MARGIN_LEFT, TILE_MARGIN_TOP + imageHeight);
		frame[2].setColor(0.2f, 0.0f, 0.0f);
		frame[3] = new Line(TILE_MARGIN_LEFT, TILE_MARGIN_TOP+imageHeight, TILE_MARGIN_LEFT, TILE_MARGIN_TOP);
		frame[3].setColor(0.2f, 0.0f, 0.0f);
		this.mScene.getChild(4).attachChild(frame[0]);
		this.mScene.getChild(4).attachChild(frame[1]);
		this.mScene.getChild(4).attachChild(frame[2]);
		this.mScene.getChild(4).attachChild(frame[3]);
		this.mScene.setTouchAreaBindingEnabled(true);
		
		// タイムテキストを描画
		mTimerSprites = new ArrayList<TiledSprite>();
		// Clock digits sit 25 units apart starting at x 230; the step digits do the same from x
		// 100. Both rows are at y 645.
		for(i=0;i<5;i++) {
			TiledSprite tstime = new TiledSprite(i*25+230, 645, mNumberTileTR.clone());
			this.mScene.getChild(3).attachChild(tstime);
			mTimerSprites.add(tstime);
		}
		// Slot 2 holds tile 10 rather than a digit; retry sets it back after zeroing the other
		// slots.
		mTimerSprites.get(2).setCurrentTileIndex(10);

		mStepsSprites = new ArrayList<TiledSprite>();
		for(i=0;i<4;i++) {
			TiledSprite tsstep = new TiledSprite(i*25+100, 645, mNumberTileTR.clone());
			this.mScene.getChild(3).attachChild(tsstep);
			mStepsSprites.add(tsstep);
		}
		Sprite timeTextSprite = new Sprite(250, 610, mTextTimeTR);
		this.mScene.getChild(3).attachChild(timeTextSprite);
		Sprite stepsTextSprite = new Sprite(115, 610, mTextStepTR);
		this.mScene.getChild(3).attachChild(stepsTextSprite);

		//ボタンを追加する
		Sprite closeBtnSprite = new Sprite(380, 610, mCloseBtnTR) {
			{
				// ButtonData carries the pressing flag that onCloseTouched and onReloadTouched use
				// to ignore repeated touch events.
				setUserData(new ButtonData());
			}
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				GameAction.this.onCloseTouched(this, pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				// Returning false reports the touch as not consumed.
				return false;
			}
		};
		Sprite reloadBtnSprite = new Sprite(10, 610, mReloadBtnTR) {
			{
				setUserData(new ButtonData());
			}
			@Override
			public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
				GameAction.this.onReloadTouched(this, pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
				return false;
			}
		};
		this.mScene.getChild(3).attachChild(reloadBtnSprite);
		this.mScene.getChild(3).attachChild(closeBtnSprite);
		this.mScene.registerTouchArea(reloadBtnSprite);
		this.mScene.registerTouchArea(closeBtnSprite);
		
		//タイマーを起動する
		this.mScene.registerUpdateHandler(new TimerHandler(1.0f, true, new ITimerCallback() {
			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {
				// Fires every second as an update handler but counts only during play and while
				// not paused.
				if( mInGame && !mPaused) {
					GameAction.this.mPastSecond++;
					int min = mPastSecond/60;
					int sec = mPastSecond%60;
					// Example: 754 s gives min 12 and sec 34, shown as 1, 2, tile 10, 3, 4. The
					// tens-of-minutes digit is held at 9 at most.
					mTimerSprites.get(0).setCurrentTileIndex((min/10) >= 9 ? 9: min/10);
					// From 100 minutes on, the clock stays at 99 minutes and 59 seconds.
					if((min/10) > 9) {
						mTimerSprites.get(1).setCurrentTileIndex(9);
						mTimerSprites.get(3).setCurrentTileIndex(5);
						mTimerSprites.get(4).setCurrentTileIndex(9);
					}
					else {
						mTimerSprites.get(1).setCurrentTileIndex(min%10);
						mTimerSprites.get(3).setCurrentTileIndex(sec/10);
						mTimerSprites.get(4).setCurrentTileIndex(sec%10);
					}
				}
			}
		}));
		// Starts one panel height above the camera and hidden; doFrontPanelOpen drops it to y 0.
		mFrontPanel = new Rectangle(0,-80, CAMERA_WIDTH, 80);  

		mFrontPanel.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		mFrontPanel.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);	
		Rectangle backMask = new Rectangle(0, 600, CAMERA_WIDTH, 300);
		backMask.setColor(0.0f, 0.0f, 0.0f, 0.5f);
		backMask.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		this.mScene.getChild(1).attachChild(backMask);
		this.mScene.getChild(4).attachChild(mFrontPanel);
		mFrontPanel.setVisible(false);
		doFrontPanelOpen(mTextTapStartTR,null);
        this.mScene.sortChildren();
        
		return this.mScene;
	}

	/**
	 * Shows messageTR centred in the front panel and bounces the panel from above the screen down
	 * to y 0 over 1.5 s, then calls delegate when it is not null. The tap-to-start message uses
	 * normal alpha blending and any other message a colour-based blend, so the same panel looks
	 * different at start and at finish.
	 */
	private void doFrontPanelOpen(TextureRegion messageTR,final Delegate.Simple delegate ) {
		if(messageTR.equals(mTextTapStartTR)) {
			mFrontPanel.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		}else {
			mFrontPanel.setBlendFunction(GL11.GL_SRC_COLOR, GL11.GL_DST_COLOR);
		}
		mFrontPanel.setVisible(true);
		// Drops the previous message sprite so that only one message is attached.
		mFrontPanel.detachChildren();
		Sprite messageSprite = new Sprite(CAMERA_WIDTH/2-messageTR.getWidth()/2, 0, messageTR);
		mFrontPanel.attachChild(messageSprite);
		IEntityModifier.IEntityModifierListener IE = new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				if(delegate != null)
					delegate.invoke();
			}};
		mFrontPanel.registerEntityModifier(new MoveModifier(1.5f, 0f, 0f, -mFrontPanel.getHeight(), 0f, IE, EaseBounceOut.getInstance()));
	}
	
	/**
	 * Slides the panel back up by its own height over 1 s and hides it when the move ends.
	 */
	private void doFrontPanelClose() {
		mFrontPanel.registerEntityModifier(new MoveModifier(1f, 0f, 0f, 0f, -mFrontPanel.getHeight(),					
				new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
						pItem.setVisible(false);
					}
		},EaseLinear.getInstance()));
	}
	
	/**
	 * ゲーム準備ができたか？
	 */
	@Override
	public void onLoadComplete() {
		
	}
	
	@Override
	public boolean onSceneTouchEvent(final Scene pScene, final TouchEvent pSceneTouchEvent) {
		// Any touch while waiting to start fades the blank tile out over 1 s and closes the
		// banner; the shuffle begins when the fade ends. Switching to STATE_SHUFFLE first keeps
		// further taps from starting it twice.
		if(mState == STATE_STARTWAIT){
			mState = STATE_SHUFFLE;
			TiledSprite last = mTileChain.get(mTileChain.size()-1);
			IEntityModifier.IEntityModifierListener IE = new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierFinished( final IModifier<IEntity> pEntityModifier, final IEntity pEntity) {
					GameAction.this.shuffleStart(pEntity);	//setVisible(false)が呼ばれる
				}
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,
						IEntity pItem) {
				}};
			last.registerEntityModifier(new AlphaModifier(1.0f,1.0f,0.0f,IE));
			doFrontPanelClose();
		}
        // The scene touch is always reported as handled.
        return true;
	}
	//Step カウント増加
	private void countSteps() {
		// Example: 1234 steps shows 1, 2, 3, 4; 10000 steps or more shows 9999.
		mSteps++;
		if(mSteps/1000 > 9 ) {
			mStepsSprites.get(0).setCurrentTileIndex(9);
			mStepsSprites.get(1).setCurrentTileIndex(9);
			mStepsSprites.get(2).setCurrentTileIndex(9);
			mStepsSprites.get(3).setCurrentTileIndex(9);
		}else { 
			// Slot 0 is written again from rest below. The four digits are peeled off from the
			// ones place upward.
			mStepsSprites.get(0).setCurrentTileIndex(mSteps/1000);
			int rest = mSteps;
			mStepsSprites.get(3).setCurrentTileIndex(rest%10);
			rest /= 10;
			mStepsSprites.get(2).setCurrentTileIndex(rest%10);
			rest /= 10;
			mStepsSprites.get(1).setCurrentTileIndex(rest%10);
			rest /= 10;
			mStepsSprites.get(0).setCurrentTileIndex(rest%10);
			rest /= 10;
		}
	}
	
	/**
	 * すべて完了したかどうか確認する
	 */
	protected boolean checkSolved() {
		// Works because mTileChain is in piece order: the grid is solved when piece i sits in cell
		// i for every i, with the blank in the last cell.
		int i = 0;
		for(TiledSprite sp : mTileChain) {
			PieceData pd = (PieceData)sp.getUserData();
			if(pd.pos != i) 
				return false;
			i++;
		}
		return true;
	}
	
	/**
	 * リザルト画面を設定する
	 * @param fMedal
	 * @param fStepMedal
	 * @param fTimeMedal
	 */
	protected Dialog setDialogParameters(int fMedal, int fTimeMedal, int fStepMedal, boolean fSteprecord,boolean fTimerecord, int fTime, int fStep) {
		// Builds the result dialog from resultdlg without showing it. The rank text depends only
		// on fMedal, followed by the given step count and the time formatted by
		// StageViewAdapter.formatTime.
		final Dialog dialog = new Dialog(this);
        dialog.setCancelable(true);
        dialog.setTitle(R.string.dlg_result_title);
        dialog.requestWindowFeature (Window.FEATURE_LEFT_ICON);
        dialog.setContentView(R.layout.resultdlg);
		Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    	   dialog.cancel();
		   }
		});
		TextView text = (TextView) dialog.findViewById(R.id.dlgResultRank);
		// fMedal is the sum of two medals, each from 1 to 3. A score of 6 is gold, 4 or 5 is
		// silver, and 2 or 3 is bronze.
		if(fMedal >= 6) 
			text.setText(R.string.dlg_result_gold);
		else
		if(fMedal >= 4)
			text.setText(R.string.dlg_result_silver);
		else
			text.setText(R.string.dlg_result_bronze);
		TextView text2 = (TextView) dialog.findViewById(R.id.dlgResultSteps);
		text2.setText(String.format("%d",fStep));
		text = (TextView) dialog.findViewById(R.id.dlgResultTime);
		text.setText(StageViewAdapter.formatTime(fTime));
		return dialog;
	}
	
	/**
	 *  おめでとうメッセージ表示
	 */
	private void congrats() {
    	// Called once the last slide ends on a solved grid. It stops the clock, saves the best
    	// records and the medal score under keys suffixed with the stage's inner name, drops the
    	// finished banner and fades the blank tile back in.
    	SharedPreferences pref = SimplePreferences.getInstance(this);
    	SharedPreferences.Editor prefEdit = SimplePreferences.getEditorInstance(this);
    	mInGame = false;
    	TiledSprite last = mTileChain.get(mTileChain.size()-1);
    	// 9999 means no record yet, so the first finish below it sets one.
    	int prefSteps = pref.getInt("step_" + mInnerName, 9999);
    	int prefTime = pref.getInt("time_" + mInnerName, 9999);
    	boolean steprecord = false;
    	boolean timerecord = false;
    	// Only a strictly lower value counts as a new record; a tie keeps the old one.
    	if(prefSteps > mSteps) {
    		prefSteps = mSteps;
    		steprecord = true;
    	}
    	if(prefTime > mPastSecond) {
    		prefTime = mPastSecond;
    		timerecord = true;
    	}
    	// Both records are written on every finish, unchanged when they were not beaten.
    	prefEdit.putInt("step_" + mInnerName, prefSteps).commit();
    	prefEdit.putInt("time_" + mInnerName, prefTime).commit();
    	
		// Medal rule, used both for this run and for the stored best: below qualify[0] gives 3,
		// below qualify[1] gives 2, else 1. Example with step limits 50 and 80: 49 steps gives 3,
		// 50 gives 2, 80 gives 1.
		int stepMedal = 1;
		int qsteps[] = mStagedata.getQualifySteps();
		if(mSteps < qsteps[0]) {
			stepMedal = 3;
		}else if(mSteps < qsteps[1]){
			stepMedal = 2;
		}
		int timeMedal = 1;
		int qtime[] = mStagedata.getQualifyTimes();
		if(mPastSecond < qtime[0]){
			timeMedal = 3;
		}else if( mPastSecond < qtime[1]){
			 timeMedal = 2;
		}
		// ベスト記録からメダルを計算する
		int tStepMedal = 1;
		if(prefSteps < qsteps[0]) {
			tStepMedal = 3;
		}else if(prefSteps < qsteps[1]){
			tStepMedal = 2;
		}
		int tTimeMedal = 1;
		if(prefTime < qtime[0]){
			tTimeMedal = 3;
		}else if( prefTime < qtime[1]){
			 tTimeMedal = 2;
		}
		// The stored medal score comes from the best records, not from this run, so a weak run
		// cannot lower it.
		final int fMedalPoint = tTimeMedal + tStepMedal;
		prefEdit.putInt("medal_" + mInnerName, fMedalPoint).commit();
		
		
		final int fTimeMedal = timeMedal;
		final int fStepMedal = stepMedal;
    	final boolean fSteprecord = steprecord;
    	final boolean fTimerecord = timerecord;
		final int fTime = mPastSecond;
		final int fStep = mSteps;
		
		final Delegate.Simple delegate = new Delegate.Simple(){
			@Override
			public void invoke() {
				GameAction.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
				    	// The delegate runs when the banner's bounce ends. mDlgShowing lets only
				    	// the first such call open a dialog.
				    	if(!mDlgShowing) {
				    		mDlgShowing = true;
				    		Dialog dialog = setDialogParameters(fMedalPoint,fTimeMedal,fStepMedal,fSteprecord,fTimerecord,fTime,fStep);
				    		// Pins the dialog to the top with a vertical margin of 0.1 of the
				    		// window.
				    		WindowManager.LayoutParams layouts =dialog.getWindow().getAttributes();
				    		layouts.gravity = Gravity.TOP;
				    		layouts.verticalMargin = 0.1f;
				    		dialog.show();
				            dialog.setFeatureDrawableResource(Window.FEATURE_LEFT_ICON,
				                    R.drawable.ic_dialog_dialer);
				    	}
					}});
			}
    	};
    	// The finished banner drops in on the update thread, and the result dialog opens when its
    	// bounce ends.
    	GameAction.this.mEngine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
    			GameAction.this.doFrontPanelOpen(mTextFinishedTR,delegate);		
			}});
		
    	IEntityModifier.IEntityModifierListener IE = new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}};
		// The blank tile reappears with a 1 s fade-in, completing the picture because the solved
		// grid has it in the last cell.
		last.setVisible(true);
		last.registerEntityModifier(new AlphaModifier(1.0f,0.0f,1.0f,IE));

	}
	

	/**
	 * The close button asks for confirmation, and Yes finishes the activity.
	 */
	private void onCloseTouched(Sprite sprite, final TouchEvent pTE, final float pX, final float pY) {
		final ButtonData btn = (ButtonData)sprite.getUserData();
		// While pressing is set, further touch events are ignored. The 0.5 s colour fade from 0.2
		// back to full, registered below, clears the flag when it ends.
		if(!btn.pressing) {
			sprite.setColor(0.2f, 0.2f, 0.2f, 1.0f);
			btn.pressing = true;
			final AlertDialog.Builder builder = new AlertDialog.Builder(GameAction.this);
	    	builder.setMessage(R.string.dlg_close_message)
	    		.setTitle(R.string.dlg_close_title)
	    		.setCancelable(false)
	    		.setIcon(android.R.drawable.ic_dialog_info)
	    	       .setPositiveButton(R.string.dlg_yes, new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   finish();
	    	           }
	    	       })
	    	       .setNegativeButton(R.string.dlg_no, new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) {
	    	        	   dialog.cancel();
	    	           }
	    	       });
			IEntityModifier.IEntityModifierListener IE = new IEntityModifier.IEntityModifierListener(){
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}

				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier,
						IEntity pItem) {
					BaseSprite bs = (BaseSprite) pItem;
					btn.pressing = false;
					bs.setUserData(btn);
				}};
			sprite.registerEntityModifier(new ColorModifier(0.5f, 0.2f, 1f, 0.2f, 1f, 0.2f, 1f, IE));
			// Android dialogs must be built and shown on the UI thread, so the dialog is posted
			// there rather than shown from the engine's touch callback.
			GameAction.this.runOnUiThread(new Runnable() {
				@Override
				public void run() {
			    	builder.create().show();
				}
			});
			
		}
	}

	
	private void onReloadTouched(Sprite sprite, final TouchEvent pTE, final float pX, final float pY) {
		// Reload is offered only while waiting for input or after solving, never during start,
		// shuffle or a slide.
		if( mState == STATE_INPUTWAIT || mState == STATE_SOLVED ){
			final ButtonData btn = (ButtonData)sprite.getUserData();
			if(!btn.pressing) {
				sprite.setColor(0.2f, 0.2f, 0.2f, 1.0f);
				btn.pressing = true;
				final AlertDialog.Builder builder = new AlertDialog.Builder(GameAction.this);
		    	builder.setMessage(R.string.dlg_retry_message)
		    		.setTitle(R.string.dlg_retry_title)
		    		.setCancelable(false)
		    		.setIcon(android.R.drawable.ic_dialog_alert)
		    	       .setPositiveButton(R.string.dlg_yes, new DialogInterface.OnClickListener() {
		    	           public void onClick(DialogInterface dialog, int id) {
		    	        	   // The scene is changed on the update thread, not the UI thread.
		    	        	   GameAction.this.mEngine.runOnUpdateThread(new Runnable() {
		    	        		   public void run() {
		    	        			   retry();
		    	        		   }
		    	        	   });
		    	           }
		    	       })
		    	       .setNegativeButton(R.string.dlg_no, new DialogInterface.OnClickListener() {
		    	           public void onClick(DialogInterface dialog, int id) {
		    	        	   dialog.cancel();
		    	           }
		    	       });
				IEntityModifier.IEntityModifierListener IE = new IEntityModifier.IEntityModifierListener(){
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier,
							IEntity pItem) {
						BaseSprite bs = (BaseSprite) pItem;
						btn.pressing = false;
						bs.setUserData(btn);
					}};
				sprite.registerEntityModifier(new ColorModifier(0.5f, 0.2f, 1f, 0.2f, 1f, 0.2f, 1f, IE));
				GameAction.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
				    	builder.create().show();
					}
				});
				
			}
		}
	}
	/**
	 * リトライ
	 */
	protected void retry() {
		// Puts every piece back in its home cell with fresh PieceData, zeroes the counters and the
		// HUD, and reopens the tap-to-start banner, returning to STATE_STARTWAIT.
		int x = 0;
		int y = 0;
		int i = 0;
		for(TiledSprite ts: mTileChain) {
			ts.setPosition(x * ts.getWidthScaled() + TILE_MARGIN_LEFT, y * ts.getHeightScaled() + TILE_MARGIN_TOP);
			ts.setUserData(new PieceData(i,i));
			x++; if(x%mPuzzleSize == 0) { y++; x = 0;};
			i++;
		}
		mPastSecond = 0; mPrevMove = NOT; mSteps = 0;
		mInGame = false;
		mState = STATE_STARTWAIT;
    	for(TiledSprite ts: mTimerSprites) {
    		ts.setCurrentTileIndex(0);
    	}
		mTimerSprites.get(2).setCurrentTileIndex(10);
    	for(TiledSprite ts: mStepsSprites) {
    		ts.setCurrentTileIndex(0);
    	}
		// The blank was faded and hidden when the shuffle started; it is shown again at full alpha
		// so the start fade can run again.
		TiledSprite last = mTileChain.get(mTileChain.size()-1);
		last.setAlpha(1.0f);
		last.setVisible(true);
		
		this.doFrontPanelOpen(mTextTapStartTR,null);

	}
    
	/**
	 * タイル押下
	 * @param sprite
	 * @param pTE
	 * @param pX
	 * @param pY
	 */
	private void onPieceTouched(TiledSprite sprite, final TouchEvent pTE, final float pX, final float pY) {
		// Only in STATE_INPUTWAIT: slides the touched tile, and every tile between it and the
		// blank, one cell toward the blank.
		if( mState == STATE_INPUTWAIT ){
			PieceData pd = (PieceData)sprite.getUserData();
			TiledSprite last = mTileChain.get(mTileChain.size()-1);
			PieceData lpd = (PieceData)last.getUserData();
			// checkCanMove gives a direction and a count, or NOT when the touched cell shares
			// neither row nor column with the blank.
			int[] canMove = this.checkCanMove(lpd.pos, pd.pos);
			if(canMove[0] != NOT) {
				// Touches wait until the whole slide has ended.
				mState = STATE_MOVING;
				int pos = pd.pos;
				// Entry 0 is the touched tile, and each later entry is the next tile toward the
				// blank, found by its cell. Example with size 4, the blank in cell 5 and cell 7
				// touched: direction LEFT, count 2, tiles from cells 7 and 6.
				TiledSprite[] movingSprites = new TiledSprite[canMove[1]];
				movingSprites[0] = sprite;
				for(int i=1;i<canMove[1];i++){
					switch(canMove[0]) {
						case LEFT:  pos--;break;
						case RIGHT: pos++;break;
						case UP:    pos-=mPuzzleSize;break;
						case DOWN:  pos+=mPuzzleSize;break;
						default:    break;
					}
					for(TiledSprite ts : this.mTileChain) {
						PieceData candidate = (PieceData)ts.getUserData();
						if(candidate.pos == pos) {
							movingSprites[i] = ts;
							break;
						}
					}
				}
				// The hidden blank jumps straight to the touched tile's place, which is the cell
				// left empty after the slide.
				last.setPosition(sprite.getX(), sprite.getY());
			    lpd.pos = pd.pos;
				int i = 1;
				// Durations are 0.4 - i * 0.2 / count. For two tiles that is 0.3 s for the touched
				// one and 0.2 s for the other, so the tile nearest the blank arrives first.
				float speedstep = 0.2f/movingSprites.length;
				for(TiledSprite ts : movingSprites) {
					PieceData pdd = (PieceData)ts.getUserData();

					// The step count, the solve check and the return to input hang on the touched
					// piece, whose move is longest, so they run once every move has ended.
					final boolean islastmove = (i==1);
					// Each tile's cell shifts by one in the slide direction: -1 or +1 along a row,
					// -size or +size along a column.
					pos = pdd.pos;
					switch(canMove[0]) {
					case LEFT:  	pos--;break;
					case RIGHT: 	pos++;break;
					case UP:    	pos-=mPuzzleSize;break;
					case DOWN:  	pos+=mPuzzleSize;break;
					default:    	break;
					}
					pdd.pos = pos;
					// Turns the row-major cell back into column and row for the target position.
					int x = pos % mPuzzleSize;
					int y = pos / mPuzzleSize;
					
					IEntityModifier.IEntityModifierListener IE = new IEntityModifier.IEntityModifierListener(){
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}

						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier,
								IEntity pItem) {
							if(islastmove) {
								if(mSoundOn)
										mSoundMove.play();// sound play 
								countSteps();
								mState = STATE_INPUTWAIT;
								if( checkSolved() ) {
									mState = STATE_SOLVED;
									congrats();
								}
							}
						}};
					float new_x = x * ts.getWidthScaled() + TILE_MARGIN_LEFT;
					float new_y = y * ts.getHeightScaled() + TILE_MARGIN_TOP;
					ts.registerEntityModifier(new MoveModifier(0.4f-i*speedstep, ts.getX(), new_x, ts.getY(), new_y, IE));
					i++;
				}
			}
		}
	}
	
	
	/**
	 * Returns the piece numbers listed by cell, so order[c] is the piece in cell c. It sorts a
	 * shallow copy so that mTileChain keeps its piece order.
	 */
	private int[] getPieceOrder() {
		int[] order = new int[mNumPieces];
		ArrayList<TiledSprite> tcClone = (ArrayList<TiledSprite>) mTileChain.clone();
		Collections.sort(tcClone, new Comparator<TiledSprite>() {
			@Override
			public int compare(TiledSprite object1, TiledSprite object2) {
				PieceData pd1= (PieceData) object1.getUserData();
				PieceData pd2 =(PieceData) object2.getUserData();
				return pd1.pos-pd2.pos;
			}
		});
		int n=0;
		for(TiledSprite tc:tcClone) {
			PieceData pd = (PieceData)tc.getUserData();
			order[n] = pd.no;
			n++;
		}
			
		return order;
	}
	/**
	 * シャッフル開始
	 * @param pEntity
	 */
	private void shuffleStart(IEntity pEntity) {
		// Hides the blank once its fade ends, then sets up 100 animated swaps that start at 0.2 s
		// each.
		pEntity.setVisible(false);
		mDlgShowing = false;
		mState = STATE_SHUFFLE;
		mShuffleRepeat = 100;
		mShuffleSpeed = 0.2f;
		// 0.2 / 50 = 0.004 s, so the swap duration shrinks to about zero after half the swaps.
		mShuffleSpeedStep = (mShuffleSpeed/(mShuffleRepeat/2));
		shufflePieceWithAnimation();
	}
	private void shufflePieceWithAnimation() {
		int order[] = getPieceOrder();
		// l becomes the cell of the blank, which is the piece numbered mNumPieces - 1.
		int l = 0;
		for(int n : order) {
			if(n == mNumPieces-1) break;
			l++;
		}
		if( mShuffleRepeat > 0 ) {
			// Draws random directions until one is legal. A draw that would reverse the last swap
			// is discarded with continue.
			while(true) {
				int n = mRand.nextInt(4);
				int j = -1;
				boolean canMove = false;
				switch(n) {
				case LEFT:  if(mPrevMove == RIGHT) continue;
		  			    	// LEFT swaps the blank with the cell before it unless that cell ends
		  			    	// the previous row. Example with size 3 and the blank in cell 3: j is
		  			    	// 2, and (2+1) % 3 is 0, so the move is refused.
		  			    	j = l - 1; if(j>=0 && (j+1)%mPuzzleSize != 0) canMove = true; break;
				case RIGHT: if(mPrevMove == LEFT)  continue;
	    			        // RIGHT refuses a j that starts a new row, that is, j % size == 0.
	    			        j = l + 1; if(j<mNumPieces && (j+1)%mPuzzleSize != 1) canMove = true; break;
				case UP:    if(mPrevMove == DOWN)  continue;
			 		   		// UP and DOWN only need j to stay inside the grid.
			 		   		j = l - mPuzzleSize; if(j>=0) canMove = true; break;
				case DOWN:  if(mPrevMove == UP)  continue;
			   		   		j = l + mPuzzleSize; if(j<mNumPieces) canMove = true; break;
				default:    
				}
				if( canMove ) {
					mPrevMove = n;
					// After the swap, order[j] holds the blank and order[l] holds the piece moved
					// into the blank's old cell. swapPiece animates that piece, and the end of its
					// animation calls this method again.
					int swp = order[j]; order[j] = order[l]; order[l] = swp;
					swapPiece(order[j],order[l]);
					break;
				}
			} // while;
		}else {
			// Once the animated swaps are used up, the visible layout is replaced by a fast random
			// one.
			this.shufflePieceFast();
		}
	}
		
	/**
	 * Builds the real starting layout: the pieces go back to their home cells, then every piece
	 * except the blank is placed at random while the blank keeps the last cell. It ends by opening
	 * input and starting the clock.
	 */
	private void shufflePieceFast() {
		mState = STATE_SHUFFLE;
		// The blank is left out, so it stays in the last cell, where the reset loop below puts it.
		int order[] = new int[mNumPieces - 1];
		for(int i = 0;i < (mNumPieces-1); i++) order[i] = i;
		int x = 0;int y = 0;int i=0;
		for(TiledSprite ts : mTileChain) {
			PieceData pd = (PieceData)ts.getUserData();
			pd.pos = i;
			ts.setPosition(x * ts.getWidthScaled() + TILE_MARGIN_LEFT, y * ts.getHeightScaled() + TILE_MARGIN_TOP);
			i++;
			x++; if(x%mPuzzleSize == 0) { y++; x = 0;}
		}
		int n,tmp;
		// Repeats until the layout has a nonzero, even number of inversions. With the blank in the
		// last cell, an even count is the standard condition for the puzzle to be solvable, and
		// zero would be the solved picture.
		do { // remove 0 inversion puzzle
			n = order.length;
		    // Fisher-Yates shuffle: each step swaps order[n] with a random index from 0 to n.
		    while (n > 1) {
		    	n--;
		    	int k = this.mRand.nextInt(n + 1);
		    	tmp = order[k];
		    	order[k] = order[n];
		    	order[n] = tmp;
		    }
		    int m = 0;
		    int inversion = 0;
	    	// Counts pairs where a later entry is smaller. Example: 1, 2, 0 has two inversions and
	    	// is kept; 1, 0, 2 has one and is drawn again.
	    	for(int v : order) {
	        	for(int n2 = m+1; n2 < order.length; n2++) {
	        		if(order[n2] < v) inversion++;
		    	}
		    	m++;		    	
		    }
	    	if( inversion != 0 && inversion%2 == 0 ) break;
		} while(true);
			
		// Prints the layout to standard output.
		dump(order);
		x = 0;y = 0;i=0;
		// Puts piece order[i] into cell i. The blank is absent from order and keeps cell
		// mNumPieces - 1.
		for(int n2 : order) {
			for(TiledSprite tc : mTileChain) {
				PieceData pd = (PieceData)tc.getUserData();
				if(pd.no == n2) {
					pd.pos = i;
					tc.setPosition(x*tc.getWidthScaled()+TILE_MARGIN_LEFT, y*tc.getHeightScaled()+TILE_MARGIN_TOP);
					break;
				}
			}
			x++;i++;
			if(x%mPuzzleSize == 0) { 
				y++; x = 0;
			}
		}
		// Touches count and the clock runs only from this point on.
		mState = STATE_INPUTWAIT;
		mInGame = true;
	}
	
	private void dump(int order[]) {
		StringBuffer sb = new StringBuffer();
		int m = 0;
		for(int k:order) { 
			sb.append(" " + k);
			// Breaks the line after every mPuzzleSize entries.
			if( (m+1)%mPuzzleSize == 0) sb.append("\r\n");
			m++;
		}
		System.out.println(sb.toString());
	}
	
	
	/**
	 * Exchanges the cells of the blank and of piece swapno in their PieceData. The blank jumps at
	 * once to that piece's spot, and the piece is animated into the blank's old spot.
	 */
	private void swapPiece(int blankno,int swapno) {
		TiledSprite last = mTileChain.get(mTileChain.size()-1);
		TiledSprite swap = null;
		for (TiledSprite tc:  mTileChain) {
			PieceData pd = (PieceData)tc.getUserData();
			if(pd.no == swapno){					
				swap = tc;
				break;
			}
		}
		PieceData lpd = (PieceData)last.getUserData();
		PieceData pd = (PieceData)swap.getUserData();
		int last_pos = lpd.pos;
		lpd.pos = pd.pos;
		pd.pos = last_pos;
        mState = STATE_MOVING;

		float last_x = last.getX();
		float last_y = last.getY();
		last.setPosition(swap.getX(), swap.getY());

		IEntityModifier.IEntityModifierListener IE = new IEntityModifier.IEntityModifierListener(){
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,IEntity pItem) {}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				mShuffleRepeat--;
				shufflePieceWithAnimation();
			}};
		// The duration shrinks on each swap; once it reaches zero or less it is held at 0.01 s.
		mShuffleSpeed -= mShuffleSpeedStep;
		if(mShuffleSpeed <= 0f) mShuffleSpeed = 0.01f;
		// Chains the shuffle: the end listener counts the swap down and starts the next one.
		swap.registerEntityModifier(new MoveModifier(mShuffleSpeed, swap.getX(), last_x, swap.getY(), last_y, IE));
	}
	
	/**
	 * 移動可能かを判定する
	 * @param posBlank
	 * @param posClick
	 * @return 移動方向と移動枚数の配列。移動できないならば方向がNOT
	 */
	private int[] checkCanMove(Integer posBlank,Integer posClick) {
		// Cells are row-major. posBlank + 1 tests the blank's column: % size != 0 means it is not
		// in the last column, and != 1 means it is not in the first column (for sizes above 1).
		int posBlank_ = posBlank + 1;
		int[] result;
		// Touched cell after the blank: the same row means the tiles slide LEFT by posClick -
		// posBlank cells, and the same column means they slide UP by the row difference. Example
		// with size 4: blank 2 and touched 10 give UP, 2.
		if(posClick > posBlank) {
			if( ((posBlank / mPuzzleSize) == (posClick/mPuzzleSize)) 
					&& (posBlank_ % mPuzzleSize != 0)) {
				int step = posClick - posBlank;
				// result[0] is left at 0, which is LEFT.
				result = new int[2]; result[1] = step; return result;
			}
			if( (posBlank % mPuzzleSize) == (posClick % mPuzzleSize)) {
				int step = posClick - posBlank;
				step /= mPuzzleSize;
				return new int[]{UP,step};
			}
		}
		// Touched cell before the blank: the same row slides RIGHT and the same column slides
		// DOWN. Example with size 3: blank 5 and touched 3 give RIGHT, 2.
		if(posClick < posBlank) {
			if( ((posBlank / mPuzzleSize) == (posClick/mPuzzleSize)) 
					&& (posBlank_ % mPuzzleSize) != 1) {
				int step = posBlank - posClick;
				return new int[]{RIGHT,step};
			}
			if( (posBlank % mPuzzleSize) == (posClick % mPuzzleSize)) {
				int step = posBlank - posClick;
				step /= mPuzzleSize;
				return new int[]{DOWN,step};
			}
			
		}
		// Touching the blank itself, or any cell outside its row and column, gives NOT.
		result = new int[2]; result[0] = NOT; return result;
	}
}
