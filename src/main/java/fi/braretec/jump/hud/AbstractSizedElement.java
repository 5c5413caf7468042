/*
 * Base for HUD elements holding a float position and an int size; setPosition stores integer
 * coordinates as floats, and width and height stay zero until assigned.
 */
package fi.braretec.jump.hud;

abstract class AbstractSizedElement  implements HudElement {

    AbstractSizedElement(){
    }

    AbstractSizedElement(byte unused){
        this();
    }

    protected float posX;

    protected float posY;

    protected int height;
    protected int width;

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void setPosition(int x, int y) {
        this.posX = x;
        this.posY = y;
    }
}
