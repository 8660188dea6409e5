// Stand-in for AndEngine (GLES1 API), the engine the game runs on: called members only, no renderer.
package org.anddev.andengine.entity.particle;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.emitter.IParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.IParticleInitializer;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

/**
 * Spawns particles at its emitter, at a rate between the given bounds while spawning is enabled
 * and on demand through spawnParticles, never more than the maximum alive at once. New particles
 * go through the initializers and then the modifiers; on every update each particle ages, moves,
 * is modified and leaves once dead.
 */
public class ParticleSystem extends Entity {
	private final IParticleEmitter mParticleEmitter;
	private final float mRateMinimum;
	private final float mRateMaximum;
	private final int mParticlesMaximum;
	private final ArrayList<IParticleInitializer> mParticleInitializers = new ArrayList<IParticleInitializer>();
	private final ArrayList<IParticleModifier> mParticleModifiers = new ArrayList<IParticleModifier>();
	private final ArrayList<Particle> mParticles = new ArrayList<Particle>();
	private final float[] mPosition = new float[2];
	private boolean mParticlesSpawnEnabled = true;
	private float mParticlesDueToSpawn;

	/**
	 * pTextureRegion is ignored in this stub; AndEngine's ParticleSystem draws every particle with
	 * that texture region, and this stub has no drawing at all.
	 */
	public ParticleSystem(final IParticleEmitter pParticleEmitter, final float pRateMinimum, final float pRateMaximum, final int pParticlesMaximum, final TextureRegion pTextureRegion) {
		this.mParticleEmitter = pParticleEmitter;
		this.mRateMinimum = pRateMinimum;
		this.mRateMaximum = pRateMaximum;
		this.mParticlesMaximum = pParticlesMaximum;
	}

	public IParticleEmitter getParticleEmitter() {
		return this.mParticleEmitter;
	}

	public void addParticleInitializer(final IParticleInitializer pParticleInitializer) {
		this.mParticleInitializers.add(pParticleInitializer);
	}

	public void addParticleModifier(final IParticleModifier pParticleModifier) {
		this.mParticleModifiers.add(pParticleModifier);
	}

	public void setParticlesSpawnEnabled(final boolean pParticlesSpawnEnabled) {
		this.mParticlesSpawnEnabled = pParticlesSpawnEnabled;
	}

	public void spawnParticles(final int pCount) {
		for(int i = 0; i < pCount && this.mParticles.size() < this.mParticlesMaximum; i++) {
			this.mParticleEmitter.getPositionOffset(this.mPosition);
			final Particle particle = new Particle(this.mPosition[0], this.mPosition[1]);
			for(int j = 0; j < this.mParticleInitializers.size(); j++) {
				this.mParticleInitializers.get(j).onInitializeParticle(particle);
			}
			for(int j = 0; j < this.mParticleModifiers.size(); j++) {
				this.mParticleModifiers.get(j).onInitializeParticle(particle);
			}
			this.mParticles.add(particle);
		}
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		for(int i = this.mParticles.size() - 1; i >= 0; i--) {
			final Particle particle = this.mParticles.get(i);
			particle.onUpdate(pSecondsElapsed);
			for(int j = 0; j < this.mParticleModifiers.size(); j++) {
				this.mParticleModifiers.get(j).onUpdateParticle(particle);
			}
			if(particle.isDead()) {
				this.mParticles.remove(i);
			}
		}
		if(this.mParticlesSpawnEnabled) {
			final float rate = this.mRateMinimum + (float)Math.random() * (this.mRateMaximum - this.mRateMinimum);
			this.mParticlesDueToSpawn += rate * pSecondsElapsed;
			final int count = (int)this.mParticlesDueToSpawn;
			this.mParticlesDueToSpawn -= count;
			this.spawnParticles(count);
		}
	}
}
