// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.camera.Camera;

/**
 * A node of the scene tree: it updates and draws its children in attach order.
 */
public class Entity {
	protected float mX;
	protected float mY;
	private final float mInitialX;
	private final float mInitialY;
	private boolean mVisible = true;
	private boolean mIgnoreUpdate;
	private Entity mParent;
	private final ArrayList<Entity> mChildren = new ArrayList<Entity>();

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = this.mInitialX = pX;
		this.mY = this.mInitialY = pY;
	}

	public float getX() {
		return this.mX;
	}

	public float getY() {
		return this.mY;
	}

	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	/**
	 * Ignored here, as is setRotationCenter below; AndEngine's Entity stores both and applies them
	 * when drawing.
	 */
	public void setRotation(final float pRotation) {
	}

	public void setRotationCenter(final float pRotationCenterX, final float pRotationCenterY) {
	}

	public boolean isVisible() {
		return this.mVisible;
	}

	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	public void setIgnoreUpdate(final boolean pIgnoreUpdate) {
		this.mIgnoreUpdate = pIgnoreUpdate;
	}

	public Entity getParent() {
		return this.mParent;
	}

	public void attachChild(final Entity pEntity) {
		pEntity.mParent = this;
		this.mChildren.add(pEntity);
	}

	public boolean detachChild(final Entity pEntity) {
		if(pEntity == null || !this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.mParent = null;
		return true;
	}

	public final void onUpdate(final float pSecondsElapsed) {
		if(!this.mIgnoreUpdate) {
			this.onManagedUpdate(pSecondsElapsed);
		}
	}

	/**
	 * Children are walked by index, so a child may be attached or detached while they update.
	 */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		for(int i = 0; i < this.mChildren.size(); i++) {
			this.mChildren.get(i).onUpdate(pSecondsElapsed);
		}
	}

	public final void onDraw(final GL10 pGL, final Camera pCamera) {
		if(this.mVisible) {
			this.onManagedDraw(pGL, pCamera);
		}
	}

	protected void onManagedDraw(final GL10 pGL, final Camera pCamera) {
		for(int i = 0; i < this.mChildren.size(); i++) {
			this.mChildren.get(i).onDraw(pGL, pCamera);
		}
	}

	/**
	 * Back to the state it was made in: first position, visible and updating; children too.
	 */
	public void reset() {
		this.mX = this.mInitialX;
		this.mY = this.mInitialY;
		this.mVisible = true;
		this.mIgnoreUpdate = false;
		for(int i = 0; i < this.mChildren.size(); i++) {
			this.mChildren.get(i).reset();
		}
	}
}
