/*
 * Drives a particle's alpha from a start value to an end value across its lifetime, using the
 * shared interpolation in BaseSingleValueFinalModifier on every update.
 */
package is.welrira.snabbit.particles;

import org.anddev.andengine.entity.particle.Particle;

public class AlphaFinalModifier extends BaseSingleValueFinalModifier {

	public AlphaFinalModifier(float pFromAlpha, float pToAlpha) {
		super(pFromAlpha, pToAlpha);
	}

		@Override
		protected void onSetInitialValue(final Particle pParticle, final float pValue) {
			pParticle.setAlpha(pValue);
		}

		@Override
		protected void onSetValue(final Particle pParticle, final float pValue) {
			pParticle.setAlpha(pValue);
		}
}
