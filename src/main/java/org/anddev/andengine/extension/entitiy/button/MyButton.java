/*
 * A touchable rectangle that slides between a "hide" and a "show" position, with a delay, duration
 * and easing set per direction, and can hide itself again a set time after being shown. Touching
 * it plays a short color and alpha fade, and only when that fade finishes does it call the
 * subclass's onAreaTouchedImpl. The constructors attach the button to its parent and set both
 * positions to the starting point, so show and hide move nothing until setHidePosition or
 * setShowPosition are called. The showing and hiding flags refuse a new call while an animated
 * move in that direction is running. buttonData.pressing ignores touches until the current press
 * animation ends. An optional label sprite is centered inside the button.
 */
package org.anddev.andengine.extension.entitiy.button;

import com.game.kltn.delegate.Delegate;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.ColorModifier;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.ParallelEntityModifier;
import org.anddev.andengine.entity.modifier.SequenceEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.sprite.BaseSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.BaseTextureRegion;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;
import org.anddev.andengine.util.modifier.ease.EaseLinear;
import org.anddev.andengine.util.modifier.ease.IEaseFunction;

public abstract class MyButton extends Rectangle {

    /**
     * Child sprite created by the first setLabel call; it stays null until then, and later
     * setLabel calls leave it as it is.
     */
    BaseSprite mLabel = null;

    float hideX = 0, hideY = 0;
    float showX = 0, showY = 0;


    /**
     * Milliseconds after show() before an automatic hide; any negative value, including the
     * default -1, turns it off.
     */
    int duration = -1;

    /**
     * Set when hide() runs and cleared when show() runs; the auto-hide timer checks it so it does
     * nothing if the button was already hidden.
     */
    public boolean mIsHide = false;


    /**
     * Chooses which press animation onAreaTouched_ plays.
     */
    private boolean mUseLabelModifier = false;


    /**
     * Row 0 is the pressed color and row 1 the normal color, each as {alpha, red, green, blue};
     * the press animation fades from row 0 to row 1. By default it fades from half-transparent
     * white to fully transparent.
     */
    float[][] btnColor = {
            {0.5f, 1, 1, 1},
            {0, 0, 0, 0}
    };


    /**
     * The pending auto-hide timer, kept so that a later show() can unregister it and start the
     * count again instead of stacking a second timer.
     */
    IEntityModifier mDelayModifier = null;

    boolean showing = false;
    private float timeShow = 0.5f;
    private float delayShow = 0f;
    private IEaseFunction efShow = EaseLinear.getInstance();

    private float timeHide = 0.5f;
    private float delayHide = 0f;
    private IEaseFunction efHide = EaseLinear.getInstance();
    boolean hiding = false;

    IEntity mParent;

    ButtonData buttonData;


    /**
     * Starts fully transparent, so only the label, or colors from setBackColor, will be visible.
     */
    public MyButton(IEntity parent, float pX, float pY, float pWidth, float pHeight) {
        super(pX, pY, pWidth, pHeight);
        mParent = parent;
        buttonData = new ButtonData();
        parent.attachChild(this);
        setColor(0, 0, 0, 0);
        this.hideX = pX;
        this.showX = pX;
        this.hideY = pY;
        this.showY = pY;
    }

    /**
     * Same as the other constructor, but starts half-transparent black and can turn on the label
     * press animation.
     */
    public MyButton(IEntity parent, float pX, float pY, float pWidth, float pHeight, boolean useLabelModifier) {
        super(pX, pY, pWidth, pHeight);
        mParent = parent;
        buttonData = new ButtonData();
        parent.attachChild(this);
        setColor(0, 0, 0, 0.5f);
        this.hideX = pX;
        this.showX = pX;
        this.hideY = pY;
        this.showY = pY;
        mUseLabelModifier = useLabelModifier;
    }


    /**
     * Splits a packed 0xAARRGGBB int into {a, r, g, b}, each in the range 0 to 1. For example,
     * 0x80FF0000 gives a = 128/255 ≈ 0.502, r = 1, g = 0, b = 0.
     */
    public static float[] fromColorToARGB(int color) {

        // The final & 0xFF is needed because >> is a signed shift: when alpha is 0x80 or more the
        // masked int is negative, and without it 0x80000000 >> 24 would give -128 instead of 128.
        float a = (float)((color & 0xFF000000) >> 24 & 0xFF) / 0xFF;
        float r = (float)((color & 0x00FF0000) >> 16) / 0xFF;
        float g = (float)((color & 0x0000FF00) >> 8)  / 0xFF;
        float b = (float)(color & 0x000000FF) / 0xFF;

        return new float[] { a, r, g, b };
    }

    
    /// Set back color normal and click
    public void setBackColor(int bcNorm, int bcClick) {
        
        float[] norm  = fromColorToARGB(bcNorm);
        float[] clck  = fromColorToARGB(bcClick);
        
        // The click color goes first so that it matches btnColor's row order (pressed, then
        // normal).
        btnColor = new float[][] { clck, norm };
        
        // setColor takes red, green, blue, alpha, so the {a, r, g, b} array is reordered here; the
        // normal color is applied at once.
        setColor(norm[1], norm[2], norm[3], norm[0]);
            
    }


    public void setHidePosition(float pX, float pY) {
        hideX = pX;
        hideY = pY;
    }

    public void setShowPosition(float pX, float pY) {
        showX = pX;
        showY = pY;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }


    public void setShowAnimation(float delay, float time, IEaseFunction ef) {
        timeShow = time;
        delayShow = delay;
        efShow = ef;
    }

    public void setHideAnimation(float delay, float time, IEaseFunction ef) {
        timeHide = time;
        delayHide = delay;
        efHide = ef;
    }




    /**
     * Without animation the button jumps to the show position and the flag clears at once. With
     * animation it waits delayShow, then moves from the hide position (not from where it is now)
     * over timeShow seconds; showing clears only when the move ends.
     */
    public void show(boolean animation) {
        if(!showing) {
            showing = true;
            if(!animation) {
                setPosition(showX, showY);
                showing = false;
            } else {
                 registerEntityModifier( new SequenceEntityModifier(
                                        new DelayModifier(delayShow),
                                        new MoveModifier(timeShow, hideX, showX, hideY, showY, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                            }

                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                showing = false;
                                            }
                                        }, efShow)));
            }

            // The timer runs next to the show animation, so it counts from the moment show() is
            // called, delay included; duration 2500 hides after 2.5 s.
            if(duration >= 0) {

                if(mDelayModifier != null) {
                    unregisterEntityModifier(mDelayModifier);
                }

                // Hide again automatically once the duration (ms) has elapsed
                mDelayModifier = new DelayModifier(duration / 1000.0f, new IEntityModifier.IEntityModifierListener() {
                                        @Override
                                        public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                        }
                                        @Override
                                        public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                            // Skips the auto-hide if hide() was already called
                                            // during the wait.
                                            if(mIsHide == false) {
                                                hide(true);
                                            }
                                        }
                                    });

                registerEntityModifier(mDelayModifier);
            }
            // This is set when the show starts, not when the move ends.
            mIsHide = false;
        }
    }

    /**
     * The mirror of show(): it moves from the show position to the hide position using the hide
     * delay, time and easing. It does not cancel a pending auto-hide timer.
     */
    public void hide(boolean animation) {
        if(!hiding) {
            hiding = true;
            if(!animation) {
                setPosition(hideX, hideY);
                hiding = false;
            } else {
                registerEntityModifier( new SequenceEntityModifier(
                                        new DelayModifier(delayHide),
                                        new MoveModifier(timeHide, showX, hideX, showY, hideY, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                            }
                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                hiding = false;
                                            }
                                        }, efHide)));
            }
            mIsHide = true;
        }
    }

    /**
     * Slides out to the hide position, runs the delegate, then slides back with show(true), so
     * changes the delegate makes are in place when the button comes back. It does not check or set
     * the hiding flag or mIsHide.
     */
    public void hideshow(final Delegate.Simple delegate) {

        

        registerEntityModifier( new SequenceEntityModifier(
                                        new DelayModifier(delayHide), 
                                        new MoveModifier(timeHide, showX, hideX, showY, hideY, new IEntityModifier.IEntityModifierListener() {
                                            @Override
                                            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                                            }
                                            @Override
                                            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                                                delegate.invoke();
                                                show(true);
                                            }
                                        }, efHide)));
    }




    
    /**
     * Works only when the label is a TiledSprite; an index at or above the tile count is ignored.
     */
    public void setLabelIndex(int idx) {
        if(mLabel instanceof TiledSprite) {
            TiledSprite ts = ((TiledSprite)mLabel);
            if(idx < ts.getTextureRegion().getTileCount()) {
                ts.setCurrentTileIndex(idx);
            }
        }
        
    }

    /**
     * Uses the region's own width and height as the label size.
     */
    public void setLabel(BaseTextureRegion txR) {
        setLabel(txR, txR.getWidth(), txR.getHeight());
    }

    /**
     * Centers the label with a margin of (button's scaled size − label size) / 2, clamped to 0
     * when the label is larger. For example, a button 100 wide with a label 60 wide gives a margin
     * of 20.
     */
    public void setLabel(BaseTextureRegion txR, Integer w, Integer h) {
        if(mLabel == null) {
            if(txR instanceof TextureRegion) {
                float wMargin = getWidthScaled() - w;
                float hMargin = getHeightScaled() - h;
                wMargin = (wMargin >= 0) ?( wMargin / 2) : 0;
                hMargin = (hMargin >= 0) ? (hMargin / 2) : 0;
                mLabel = new Sprite(wMargin, hMargin, w, h, ((TextureRegion)txR));
                attachChild(mLabel);
            } else if(txR instanceof TiledTextureRegion) {

                TiledTextureRegion txR_ = (TiledTextureRegion)txR;

                float wMargin = getWidthScaled() - w;
                float hMargin = getHeightScaled() - h;
                wMargin = (wMargin >= 0) ?( wMargin / 2) : 0;
                hMargin = (hMargin >= 0) ? (hMargin / 2) : 0;

                // Each tile's height is h divided by the tile count using integer division (120
                // with 3 tiles gives 40). The region is cloned so that this sprite's current tile
                // is kept apart from other users of the same region.
                mLabel = new TiledSprite(wMargin, hMargin, w, h / txR_.getTileCount(), txR_.clone());
                attachChild(mLabel);
                
                ((TiledSprite)mLabel).setCurrentTileIndex(0);
            }

        }

    }

    
    /**
     * The pressing flag makes the button ignore touches until the running press animation
     * finishes.
     */
    public void onAreaTouched_(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

        if(mUseLabelModifier) {
            if(buttonData.pressing == false) {
                // In this mode the button is set to dark gray, then fades its color from white to
                // black over 0.2 s. When that ends, its alpha is set to 0.5 and the click action
                // runs.
                setColor(0.2f, 0.2f, 0.2f, 1.0f);
                buttonData.pressing = true;
                IEntityModifier.IEntityModifierListener IE = new IEntityModifier.IEntityModifierListener() {
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                    }
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        pItem.setAlpha(0.5f);
                        MyButton.this.buttonData.pressing = false;
                        onAreaTouchedImpl();
                    }
                };

                registerEntityModifier(
                    new ColorModifier(0.2f, 1.0f, 0.0f, 1f, 0.0f, 1f, 0.0f, IE));
                // The label fade lasts 0.4 s, twice as long as the button's 0.2 s one, so the
                // click action runs while the label is still fading.
                if(mLabel != null) {
                    IEntityModifier color2 = new ColorModifier(0.4f, btnColor[0][1], btnColor[1][1], btnColor[0][2], btnColor[1][2], btnColor[0][3], btnColor[1][3]);
                    IEntityModifier alpha2 = new AlphaModifier(0.4f, btnColor[0][0], btnColor[1][0]);

                    mLabel.registerEntityModifier(new ParallelEntityModifier(color2, alpha2));
                }
            }
        } else {
            if(buttonData.pressing == false) {
                buttonData.pressing = true;
                IEntityModifier.IEntityModifierListener IEL = new IEntityModifier.IEntityModifierListener() {
                    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

                    }
                    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                        MyButton.this.buttonData.pressing = false;
                        onAreaTouchedImpl();
                    }
                };
                // Only the color modifier has the listener; because both modifiers last 0.4 s, the
                // action runs as the fade ends.
                IEntityModifier color = new ColorModifier(0.4f, btnColor[0][1], btnColor[1][1], btnColor[0][2], btnColor[1][2], btnColor[0][3], btnColor[1][3], IEL);
                IEntityModifier alpha = new AlphaModifier(0.4f, btnColor[0][0], btnColor[1][0]);

                registerEntityModifier(new ParallelEntityModifier(alpha, color));
            }
        }
    }

    /**
     * The event's action is not checked, so down, move and up events can all start a press; the
     * pressing flag is what blocks repeats. Returning false reports the touch as not handled.
     */
    public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
        onAreaTouched_(pSceneTouchEvent, pTouchAreaLocalX, pTouchAreaLocalY);
        return false;
    }

    /**
     * The click action, called from the press animation's finish listener rather than at the
     * moment of the touch.
     */
    protected abstract void onAreaTouchedImpl();


}
