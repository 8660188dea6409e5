/*
 * Interpolates one particle property linearly, from a start value at spawn to an end value at the
 * particle's death time; subclasses only choose which property the computed value is written to.
 * Spawning calls onSetInitialValue with the start value. Each update turns elapsed life into a
 * fraction and passes calculateValue's result to onSetValue.
 */
package is.welrira.snabbit.particles;

import org.anddev.andengine.entity.particle.Particle;
import org.anddev.andengine.entity.particle.modifier.IParticleModifier;

public abstract class BaseSingleValueFinalModifier implements IParticleModifier{
	// ===========================================================
	// Fields
	// ===========================================================

	private final float mFromValue;
	private final float mToValue;

	/**
	 * Precomputed end minus start, so each update needs only one multiply and one add.
	 */
	private float mSpanValue;

	// ===========================================================
	// Constructors
	// ===========================================================

	public BaseSingleValueFinalModifier(final float pFromValue, final float pToValue) {
		this.mFromValue = pFromValue;
		this.mToValue = pToValue;

		this.mSpanValue = pToValue - pFromValue;
	}

	// ===========================================================
	// Methods for/from SuperClass/Interfaces
	// ===========================================================

	
	// Only initialise the set value, so we update only once
	@Override
	public void onInitializeParticle(final Particle pParticle) {
		
		this.onSetInitialValue(pParticle, this.mFromValue);
	}

		@Override
		public void onUpdateParticle(final Particle pParticle) {
			
			// determine percentage to value
			float lifeTotal = pParticle.getLifeTime();
			float deathTime =  pParticle.getDeathTime();
			// Fraction of life elapsed: a particle 0.4 s old with a 0.8 s death time gives 0.5.
			float percent = lifeTotal / deathTime;
			
			// set curent percentage
			this.onSetValueInternal(pParticle, percent);
		}

		protected void onSetValueInternal(final Particle pParticle, final float pPercent) {
			this.onSetValue(pParticle, this.calculateValue(pPercent));
			
			
		}

		protected abstract void onSetInitialValue(final Particle pParticle, final float pValue);
		protected abstract void onSetValue(final Particle pParticle, final float pValue);


		protected final float calculateValue(final float pPercent) {
			// Example: ScaleFinalModifier(0.5, 3) at fraction 0.4 gives 0.5 + 2.5 × 0.4 = 1.5.
			return this.mFromValue + (this.mSpanValue * pPercent);
		}

}
