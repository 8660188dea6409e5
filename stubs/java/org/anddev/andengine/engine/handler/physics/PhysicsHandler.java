// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.engine.handler.physics;

import org.anddev.andengine.entity.Entity;

/**
 * Moves an entity by its velocity, and the velocity by its acceleration.
 */
public class PhysicsHandler {
	/**
	 * Here it is not an update handler, so it moves its entity only when its owner calls onUpdate;
	 * AndEngine's PhysicsHandler is an IUpdateHandler registered on the entity.
	 */
	private final Entity mEntity;
	private float mVelocityX;
	private float mVelocityY;
	private float mAccelerationX;
	private float mAccelerationY;

	public PhysicsHandler(final Entity pEntity) {
		this.mEntity = pEntity;
	}

	public float getVelocityX() {
		return this.mVelocityX;
	}

	public float getVelocityY() {
		return this.mVelocityY;
	}

	public void setVelocity(final float pVelocityX, final float pVelocityY) {
		this.mVelocityX = pVelocityX;
		this.mVelocityY = pVelocityY;
	}

	public void setAcceleration(final float pAcceleration) {
		this.setAcceleration(pAcceleration, pAcceleration);
	}

	public void setAcceleration(final float pAccelerationX, final float pAccelerationY) {
		this.mAccelerationX = pAccelerationX;
		this.mAccelerationY = pAccelerationY;
	}

	public void onUpdate(final float pSecondsElapsed) {
		this.mVelocityX += this.mAccelerationX * pSecondsElapsed;
		this.mVelocityY += this.mAccelerationY * pSecondsElapsed;
		this.mEntity.setPosition(this.mEntity.getX() + this.mVelocityX * pSecondsElapsed, this.mEntity.getY() + this.mVelocityY * pSecondsElapsed);
	}
}
