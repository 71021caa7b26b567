/*
 * Runs the title screen of an AndEngine game. It loads textures and a sound, then builds a layered
 * scene with a tap-to-start banner, play, sound, exit and link buttons. Once loading completes it
 * adds an Android list view for choosing a stage. An int state drives the flow: after the banner
 * opens, the first scene touch slides it away, shows the buttons and dims the background, and only
 * then do play and sound react. The stage list is rebuilt from a raw resource and saved
 * preferences on load and on every resume. Picking an unlocked stage starts the GameAction
 * activity with that stage's inner name.
 */
package com.torvinor.kltn.action;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.torvinor.kltn.data.StageData;
import com.game.kltn.delegate.Delegate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL11;

import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.scene.background.ColorBackground;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.extension.entitiy.button.MyButton;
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

public class Title extends BaseGameActivity implements Scene.IOnSceneTouchListener {

	public static final int REQUEST_CODE_GameAction = 1;
	
	// ===========================================================
	// Constants
	// ===========================================================
	private static final int STATE_INIT = 0;
	/**
	 * Set in onLoadScene once the banner starts opening; in this state the next scene touch
	 * reveals the menu.
	 */
	private static final int STATE_TAPTOSTART = 1;
	/**
	 * The menu is showing; play and sound touches act only in this state.
	 */
	private static final int STATE_INPUTWAIT = 2;
	
	// ===========================================================
	// Fields
	// ===========================================================
	private int mState = STATE_INIT;
	
	private static int HEADER_HEIGHT = 0;
	private static int CAMERA_WIDTH = 480;
	/**
	 * Static initialisers run once in order, so this is 800 with HEADER_HEIGHT 0, and later
	 * changes to HEADER_HEIGHT would not update it.
	 */
	private static int CAMERA_HEIGHT = 800 - HEADER_HEIGHT;

	/**
	 * Switches read in onLoadScene that decide whether the image background, the tap-to-start
	 * banner and the exit/link buttons are built.
	 */
	final boolean USE_IMAGE_BG				= true;
	final boolean USE_TAP_TO_START			= true;
	final boolean USE_ANIMATION_TITLE		= false;
	final boolean USE_EXTERNALLINK			= true;
	
	Camera mCamera = null;
	Scene mScene = null;
	
	private BitmapTextureAtlas mDefaultParticleTexture;
	/**
	 * Packs the tap-to-start, play and exit images; their regions get atlas positions only when
	 * build runs in onLoadResources.
	 */
	private BuildableBitmapTextureAtlas mUiTexture;
	private TextureRegion mUiTitleRegion;
	private TextureRegion mUiTitle2Region;
	private TextureRegion mUiPlayRegion;
	private TextureRegion mUiExitRegion;
	private TiledTextureRegion mUiSoundRegion;
	private TextureRegion mUiLinkRegion;

	private BitmapTextureAtlas mUiLinkTexture = null;
	
	private BitmapTextureAtlas mUiSoundTexture;


	/**
	 * Banner that drops in from above holding one message sprite; it is hidden again once it has
	 * slid back out.
	 */
	private Rectangle mFrontPanel = null;
	/**
	 * Full-screen black rectangle that starts fully transparent and is faded to 0.6 alpha after
	 * the first touch to dim the background.
	 */
	private Rectangle mBackMask = null;
	
	BitmapTextureAtlas mBackTexture = null;
	TextureRegion mBackTR = null;

	private TextureRegion mTextTapStartTR;

	private Sound mSoundMove = null;
	RelativeLayout mContentView;
	
	MyButton buttonPlay;
	MyButton buttonSound;
	Sprite mLabelSoundOn;
	Sprite mLabelSoundOff;
	ListView mListView;
	
	/**
	 * Y of the play button; the sound button uses a fixed 400, which is 100 pixels lower.
	 */
	final float BUTTON_BASE_Y = 300;
	ListView mSelector = null;
	View mSelectorLayout = null;
	/**
	 * Mirrors the soundOn preference; set in onLoadScene, flipped in onSoundTouched and read when
	 * the sound button's animation callback runs.
	 */
	boolean mSoundOn = true;
	// ===========================================================
	// Constructors
	// ===========================================================

	public Title() {
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	@Override
	public void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
	}

	@Override
	public Engine onLoadEngine() {

		// The camera is 480x800 in portrait; RatioResolutionPolicy scales it to the screen while
		// keeping this aspect ratio.
		mCamera = new Camera(0, 0, CAMERA_WIDTH, CAMERA_HEIGHT);
		return new Engine(new EngineOptions(false, EngineOptions.ScreenOrientation.PORTRAIT,
				new RatioResolutionPolicy(CAMERA_WIDTH, CAMERA_HEIGHT), mCamera).setNeedsSound(true));
	}
	
	@Override
	protected void onSetContentView() {
		// A RelativeLayout wraps the render surface so onLoadComplete can add the stage-selector
		// view after it, on top of the GL view.
		this.mContentView = new RelativeLayout(this);
		this.mContentView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));

		this.mRenderSurfaceView = new RenderSurfaceView(this);
		// In GLSurfaceView the false argument requests a config without a depth buffer.
		this.mRenderSurfaceView.setEGLConfigChooser(false);
		this.mRenderSurfaceView.setRenderer(this.mEngine);
		this.mContentView.addView(this.mRenderSurfaceView,
				this.createSurfaceViewLayoutParams());
		this.setContentView(this.mContentView, this.createSurfaceViewLayoutParams());
	}

	@Override
	protected FrameLayout.LayoutParams createSurfaceViewLayoutParams() {
		// Full-size params anchored top and centred horizontally; used for both the surface view
		// and the content view.
		FrameLayout.LayoutParams ret = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		ret.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		return ret;
	}
	
	/**
	 *  catch "back" event
	 * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event){
	    boolean ret = false;
	    
	    // Only the back key's down event is consumed, so its up event and all other keys get
	    // default handling. The dialog cannot be cancelled, so the user must pick yes, which
	    // finishes the activity, or no.
	    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
	        (event.getKeyCode() == KeyEvent.KEYCODE_BACK) ){
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setMessage(R.string.dlg_exit_message)
	            .setTitle(R.string.dlg_exit_title)
	            .setCancelable(false)
	            .setIcon(android.R.drawable.ic_dialog_info)
	            .setPositiveButton(R.string.dlg_yes, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                	Title.this.finish();
	                }
	            })
	            .setNegativeButton(R.string.dlg_no, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                    dialog.cancel();
	                }
	            });
	        builder.create().show();
	        ret = true;
	    } else {
	        ret = super.dispatchKeyEvent(event);
	    }
	    return ret;
	}

	
	@Override
	public void onLoadResources() {

		final TextureManager tm = this.getEngine().getTextureManager();
		// All graphics paths below are relative to gfx/ in the assets.
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		SVGBitmapTextureAtlasTextureRegionFactory.setAssetBasePath("gfx/");
		
		this.mDefaultParticleTexture = new BitmapTextureAtlas(32, 32, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		this.mUiTexture = new BuildableBitmapTextureAtlas(512, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);

		// Back Image
		mBackTexture    = new BitmapTextureAtlas(512, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The background sits at the atlas origin, so the image must fit inside 512x1024.
		mBackTR = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBackTexture, this, "background.jpg", 0, 0);
		
		// Top Menu
		mTextTapStartTR   	= BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mUiTexture, this, "taptostart.png");
		
		mUiExitRegion       = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mUiTexture, this, "exit.png");
		mUiPlayRegion       = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mUiTexture, this, "play.png");

		
		mUiSoundTexture = new BitmapTextureAtlas(512, 256);
		// A tiled region of 1 column and 2 rows: tile 0 is the sound-on label and tile 1 the
		// sound-off label, chosen through setLabelIndex.
		mUiSoundRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.mUiSoundTexture, this, "soundonoff.png", 0, 0, 1, 2);

		mUiLinkTexture = new BitmapTextureAtlas(512, 256, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Placed at x 240, y 80 inside its own atlas.
		mUiLinkRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mUiLinkTexture, this, "link.png", 240, 80);
		
	    //プリロードされたファイルを読み込み
		SoundFactory.setAssetBasePath("mfx/");
		// A missing or unreadable sound is only logged, which leaves mSoundMove null.
		try {
			mSoundMove = SoundFactory.createSoundFromAsset(this.mEngine.getSoundManager(), this, "sndmove.mp3");
		} catch (final IOException e) {
			Debug.e("Error", e);
		}

		try {
			// BlackPawn packing with 0 spacing between regions.
			this.mUiTexture.build(new BlackPawnTextureBuilder<>(0));

		} catch (Exception e) {
			
		}

		// Every atlas created above is loaded here so the texture manager uploads it to GL.
		tm.loadTexture(this.mBackTexture);

		tm.loadTexture(mUiLinkTexture);
		tm.loadTexture(mDefaultParticleTexture);
		tm.loadTexture(mUiTexture);
		tm.loadTexture(mUiSoundTexture);
	}

	/**
	 * Makes the banner visible and swaps its content for a sprite of messageTR at y 0. It then
	 * moves the banner from one panel height above to y 0 over 1.5 s with a bounce. A non-null
	 * delegate runs when the move ends.
	 */
	private void doFrontPanelOpen(final TextureRegion messageTR, final Delegate.Simple delegate) {
		mFrontPanel.setVisible(true);
		// Clears the previous message so that repeated opens don't stack sprites.
		mFrontPanel.detachChildren();
		
		Sprite messageSprite = new Sprite(CAMERA_WIDTH/2 - mTextTapStartTR.getWidth()/2, 0f, messageTR);
		mFrontPanel.attachChild(messageSprite);

		IEntityModifier.IEntityModifierListener IE = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
			}
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				if(delegate != null)
					delegate.invoke();
			}
		};

		mFrontPanel.registerEntityModifier(new MoveModifier(1.5f,
				  0, 
				  0, 
				  -mFrontPanel.getHeight(), 
				  0,
				  IE, 
				  EaseBounceOut.getInstance()));
	}
	
	/**
	 * Moves the banner from y 0 up to minus its height over 1 s, linearly, and hides it when the
	 * move ends; doFrontPanelOpen makes it visible again.
	 */
	private void doFrontPanelClose() {
		mFrontPanel.registerEntityModifier(new MoveModifier(1f,0f,0f,0f,-mFrontPanel.getHeight(),
									new IEntityModifier.IEntityModifierListener() {
										@Override
										public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) { }
										@Override
										public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
											pItem.setVisible(false);
										}
									}, EaseLinear.getInstance() ));
	}
	
	@Override
	public Scene onLoadScene() {
		mScene = new Scene();
		
		// Preferenceから読み込み
		SharedPreferences pref = SimplePreferences.getInstance(this.getApplicationContext());
		// The sound setting defaults to on when it has never been saved.
		boolean soundOn = pref.getBoolean("soundOn", true);

		// setup Background
		mScene.setOnSceneTouchListener(this);
		mScene.setBackgroundEnabled(true);
		mScene.setBackground(new ColorBackground(0.1f,0.1f,0.1f));

		// Six empty entities act as layers that draw in index order. Layer 1 holds the background
		// and dim mask, layer 2 the buttons, and layer 4 the banner, which therefore draws above
		// the buttons.
		for(int i=0;i<6;i++) {
			mScene.attachChild(new Entity());
		}

		if (USE_IMAGE_BG) {
			final Sprite backSprite = new Sprite(0, 0, mBackTR);
			mScene.getChild(1).attachChild(backSprite);
		}
		
		if (true) {
			// Play button: its hide position is x 480, the right edge, and its show position x 90
			// at BUTTON_BASE_Y; touches go to onPlayTouched.
			buttonPlay = new MyButton(mScene.getChild(2),CAMERA_WIDTH,BUTTON_BASE_Y,400,80,true){
				@Override
				protected void onAreaTouchedImpl() {
					onPlayTouched(this);			
				}
			};
			buttonPlay.setLabel(mUiPlayRegion);
			buttonPlay.setBackColor(0xffffffff,0x7fffff7f);
			buttonPlay.setHidePosition(CAMERA_WIDTH,BUTTON_BASE_Y);
			buttonPlay.setShowPosition(90,BUTTON_BASE_Y);
			buttonPlay.setShowAnimation(0,1.5f,EaseBounceOut.getInstance());

			buttonSound = new MyButton(mScene.getChild(2),CAMERA_WIDTH,BUTTON_BASE_Y,400,80,true){
				@Override
				protected void onAreaTouchedImpl() {
					onSoundTouched(this);			
				}
			};
			buttonSound.setLabel(mUiSoundRegion);
			buttonSound.setBackColor(0xffffffff,0x7fffff7f);
			buttonSound.setHidePosition(CAMERA_WIDTH,400);
			buttonSound.setShowPosition(90,400);
			buttonSound.setShowAnimation(0.4f,1.5f,EaseBounceOut.getInstance());
			// The label tile and mSoundOn follow the saved preference: tile 0 when on, tile 1 when
			// off.
			if(soundOn) {
				mSoundOn = true;
				buttonSound.setLabelIndex(0);
			}
			else
			{
				mSoundOn = false;
				buttonSound.setLabelIndex(1);
			}
		}
		
		if(USE_TAP_TO_START) {
			// The banner is 80 high; its starting y of -160 is replaced once doFrontPanelOpen's
			// move begins at -80.
			mFrontPanel = new Rectangle(0,-160,CAMERA_WIDTH,80);
			mFrontPanel.setColor(0f,0f,0f,0.5f);
			// The half-transparent black blends over the layers below.
			mFrontPanel.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			
			// Attached to layer 1 after the background sprite, so the fade darkens the background
			// but not the buttons on layer 2.
			mBackMask = new Rectangle(0,0,CAMERA_WIDTH,CAMERA_HEIGHT);
			mBackMask.setColor(0f,0f,0f,0f);
			mBackMask.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
			mScene.getChild(1).attachChild(mBackMask);
	
			mScene.getChild(4).attachChild(mFrontPanel);
			mFrontPanel.setVisible(false);

			// No delegate, so nothing runs when the banner lands. The state switches at once, so
			// the first touch can close the banner even while it is still dropping.
			this.doFrontPanelOpen(mTextTapStartTR, null);
			mState = STATE_TAPTOSTART;
		}

		if (USE_EXTERNALLINK) {
			// The exit and link buttons share the row at y 645 (800 - 155); exit takes the right
			// half from x 240 and link the left half from x 0. Their actions are posted with
			// runOnUiThread, so dialogs and activity starts happen on the Android UI thread.
			final MyButton buttonExit = new MyButton(mScene.getChild(2),240,CAMERA_HEIGHT - 155,240,80){
				@Override
				protected void onAreaTouchedImpl() {
					Title.this.runOnUiThread(new Runnable() {
						public void run() {
					        AlertDialog.Builder builder = new AlertDialog.Builder(Title.this);
					        builder.setMessage(R.string.dlg_exit_message)
					            .setTitle(R.string.dlg_exit_title)
					            .setCancelable(false)
					            .setIcon(android.R.drawable.ic_dialog_info)
					            .setPositiveButton(R.string.dlg_yes, new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int id) {
					                	Title.this.finish();
					                }
					            })
					            .setNegativeButton(R.string.dlg_no, new DialogInterface.OnClickListener() {
					                public void onClick(DialogInterface dialog, int id) {
					                    dialog.cancel();
					                }
					            });
					        builder.create().show();
						}
					});			
				}
			};

			buttonExit.setLabel(mUiExitRegion);
			buttonExit.setBackColor(0x00000000, 0x7fffffff);
			
			final MyButton buttonLink = new MyButton(mScene.getChild(2),0,CAMERA_HEIGHT - 155,240,80){
				@Override
				protected void onAreaTouchedImpl() {
					Title.this.runOnUiThread(new Runnable() {
						public void run() {
							// Opens a fixed web address in whichever app handles ACTION_VIEW.
							final Uri uri = Uri.parse("http://www.google.com.vn");
							final Intent i = new Intent(Intent.ACTION_VIEW, uri);
							Title.this.startActivity(i);
						}
					});			
				}
			};

			buttonLink.setLabel(mUiLinkRegion);
			buttonLink.setBackColor(0x00000000, 0x7fffffff);

			//優先順位は後に登録した物が上
			mScene.registerTouchArea(buttonPlay);
			// The play and sound touch areas are registered inside this block, so they react only
			// while USE_EXTERNALLINK is true.
			mScene.registerTouchArea(buttonSound);

			mScene.registerTouchArea(buttonExit);
			mScene.registerTouchArea(buttonLink);
		}
		mScene.sortChildren();
		
		return mScene;
	}

	/**
	 * Results from started activities are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode,int resultCode, Intent data) {
	}

	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		// Only the first touch in the tap-to-start state does anything. It shows both buttons,
		// slides the banner out, fades the mask from alpha 0 to 0.6 over 1.5 s and moves to input
		// wait. It returns false in every case.
		if(mState == STATE_TAPTOSTART) {
			buttonPlay.show(true);
			buttonSound.show(true);

			this.doFrontPanelClose();
			mBackMask.registerEntityModifier(new AlphaModifier(1.5f, 0f,0.6f));
			mState = STATE_INPUTWAIT;
		}
		
		return false;
	}

	/**
	 * Rebuilds the stage list: loads stages from the raw resource and drops invisible ones. It
	 * fills each with saved best steps, time and medal, and unlocks stages by how many stages of
	 * the same size earned medal 4 or more. The list goes to a new adapter on the selector's
	 * ListView.
	 */
	private void ReloadStageSelector() {
		// Preferences
		SharedPreferences pref = SimplePreferences.getInstance(this.getApplicationContext());
		
		StageLoader loader = new StageLoader(this);
		ArrayList<StageData> datas = null;
		
		try {
			datas = loader.loadFromResource(R.raw.stage);
		} catch (IOException e) {
			
		}
		
		// Iterator.remove lets entries be dropped during the same pass without a
		// concurrent-modification error.
		for (Iterator<StageData> it = datas.iterator(); it.hasNext();) {
			if (!it.next().getVisible()) {
				it.remove();
			}
		}
		
		int over_qualify_cnt_easy   = 0;
		int over_qualify_cnt_normal = 0;
		int over_qualify_cnt_hard   = 0;
		for (StageData stage : datas) {
			// Keys are a prefix plus the inner name; steps and time default to 9999 and the medal
			// to 0 when nothing is saved.
			stage.setRecordSteps(pref.getInt("step_"+stage.getInnerName(), 9999));
			stage.setRecordTime(pref.getInt("time_" + stage.getInnerName(), 9999));
			stage.setMedal(pref.getInt("medal_" + stage.getInnerName(), 0));

			int size = stage.getSize();
			// Counts qualifying stages per board size; sizes other than 3, 4 and 5 are not
			// counted.
			if (pref.getInt("medal_" + stage.getInnerName(), 0) >= 4) {
				switch (size) {
					case 3:
						over_qualify_cnt_easy++;
					break;
					case 4:
						over_qualify_cnt_normal++;
					break;
					case 5:
						over_qualify_cnt_hard++;
					break;
				}
			}
		}
		
		int over_qualify_cnt = 0;
		for (StageData stage : datas) {
			// For a size outside 3-5, over_qualify_cnt keeps the value set for the previous stage
			// in the loop, or 0 if this is the first stage.
			switch(stage.getSize()) {
			case 3:
				over_qualify_cnt = over_qualify_cnt_easy;
				break;
			case 4:
				over_qualify_cnt = over_qualify_cnt_normal;
				break;
			case 5:
				over_qualify_cnt = over_qualify_cnt_hard;
				break;
			}
			
			// Example: with 3 qualified stages of a size, any stage of that size whose lock value
			// is 2 or less is unlocked (lock 0). With 0 qualified, only negative lock values qualify.
			if (stage.getLock() <= over_qualify_cnt - 1 ) {
				stage.setLock(0);
			}
		}

		StageViewAdapter adapter = new StageViewAdapter(this, R.layout.stagerow, R.id.stagetitle, datas);	
		
		// mSelectorLayout must already be inflated, as onLoadComplete does before calling here; if
		// the list id is not found, no adapter is attached.
		mSelector = (ListView)mSelectorLayout.findViewById(R.id.selectorList);
		if (mSelector != null) {
			mSelector.setBackgroundColor(0xd0000000);
			mSelector.setCacheColorHint(0x0d000000);
			mSelector.setScrollingCacheEnabled(false);
			mSelector.setAdapter(adapter);
		}

	}
	
	@Override
	public void onLoadComplete() {
		// Inflated without a parent, then added hidden over the render surface; onPlayTouched
		// later shows it.
		mSelectorLayout = getLayoutInflater().inflate(R.layout.selector, null);
		mSelectorLayout.setVisibility(View.GONE);
		mContentView.addView(mSelectorLayout);

		// Must run before the click listener is set, because it is what assigns mSelector.
		ReloadStageSelector();
		
		mSelector.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final StageData item = (StageData) parent.getItemAtPosition(position);
	    		Title.this.runOnUiThread(new Runnable() {
	    			public void run() {			
	    	  			// A lock above 0 shows the stage's lock message. Otherwise the selector is
	    	  			// hidden and GameAction is started in the package named by the packagename
	    	  			// string, with the inner name passed as the extra INNER.
	    	  			if (item.getLock() > 0) {
	    	    			AlertDialog.Builder alert = new AlertDialog.Builder(Title.this);
	
	    	    			alert.setTitle(R.string.app_name);
	    	    			alert.setMessage(item.getLockMessage());
	    	    			alert.setPositiveButton("OK", null);
	    	    			alert.show();
	    	  			} 
	    	  			else {
	    	  				Title.this.mSelectorLayout.setVisibility(View.GONE);

	    	  				Intent intent = new Intent();
	    					String packageName = Title.this.getResources().getString(R.string.packagename);
	
	    					intent.setClassName(packageName, packageName+ ".GameAction");
	    					// NEW_TASK is required because the activity is started from the
	    					// application context rather than from this activity.
	    					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    					intent.putExtra("INNER", item.getInnerName());
	
	    					Title.this.getApplicationContext().startActivity(intent);
	    	  			}
	    			}
	    		});
			 }
        });
		
		mSelectorLayout.setVisibility(View.GONE);
		Button btnCloseStageSelect = (Button)mSelectorLayout.findViewById(R.id.btnCloseStageSelect);
		
		btnCloseStageSelect.setOnClickListener(new View.OnClickListener () {
			@Override
			public void onClick(View v) {
				Title.this.runOnUiThread(new Runnable() {
					public void run() {
						// Slides the selector left by 480 over 500 ms, then sets it to GONE when
						// the animation ends; without that it would snap back, because the
						// translation does not persist.
						TranslateAnimation trans = new TranslateAnimation(0,-CAMERA_WIDTH, 0, 0);
						trans.setInterpolator(new LinearInterpolator());
						trans.setDuration(500);
						trans.setAnimationListener(new Animation.AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {

							}
							@Override
							public void onAnimationRepeat(Animation animation) {
								
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								mSelectorLayout.setVisibility(View.GONE);
							}
						});
						mSelectorLayout.startAnimation(trans);
					}
				});							
			}
		});

	}
	    
	private void onPlayTouched(Entity entity) {
		// Ignored until the banner has closed. The selector is made visible first, then slid in
		// from -480 to 0 over 500 ms.
		if (mState == STATE_INPUTWAIT) { 
	
			runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mSelectorLayout.setVisibility(View.VISIBLE);
						TranslateAnimation trans = new TranslateAnimation(-CAMERA_WIDTH,0,0,0);
						trans.setInterpolator(new LinearInterpolator());
						trans.setDuration(500);
						mSelectorLayout.startAnimation(trans);
					}
				}
			);
		}	

	}

	private void onSoundTouched(Entity entity) {
		if (mState == STATE_INPUTWAIT) { 
			SharedPreferences pref = SimplePreferences.getInstance(this);
			SharedPreferences.Editor prefEdit = SimplePreferences.getEditorInstance(this);
			
			// Reads the stored value instead of relying on mSoundOn, flips it and commits straight
			// away so the choice survives restarts.
			mSoundOn = pref.getBoolean("soundOn", true);
			if (mSoundOn) {
				mSoundOn = false;
				prefEdit.putBoolean("soundOn", false).commit();
			} else {
				mSoundOn = true;
				prefEdit.putBoolean("soundOn", true).commit();
			}
			buttonSound.setHideAnimation(0f,0.4f,EaseLinear.getInstance());
			buttonSound.setShowAnimation(0f,1.0f,EaseBounceOut.getInstance());
			// The label change and the move sound happen inside the delegate given to hideshow;
			// the sound plays only when switching on.
			buttonSound.hideshow(new Delegate.Simple() {
				@Override
				public void invoke() {
					if (mSoundOn) {
						buttonSound.setLabelIndex(0);
						mSoundMove.play();
					}
					else {
						buttonSound.setLabelIndex(1);
					}
				}
			});
		}	

	}

	
	@Override
	public void onPauseGame() {
	}

	@Override
	public void onResumeGame() {
		// Rebuilds the list so medals and locks reflect the current preferences, including any
		// saved while another activity was in front.
		ReloadStageSelector();
	}		
}
