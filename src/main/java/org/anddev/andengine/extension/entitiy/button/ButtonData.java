/*
 * Touch state for one button: a press-in-progress flag and an attached object.
 */
package org.anddev.andengine.extension.entitiy.button;

public class ButtonData {
    public Boolean pressing = false;
    public Object userarea;
}
