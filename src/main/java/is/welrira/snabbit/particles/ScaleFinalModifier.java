/*
 * Grows or shrinks a particle's scale linearly from a start value to an end value over its
 * lifetime, through BaseSingleValueFinalModifier's interpolation.
 */
package is.welrira.snabbit.particles;

import org.anddev.andengine.entity.particle.Particle;

public class ScaleFinalModifier extends BaseSingleValueFinalModifier {
	
	public ScaleFinalModifier(final float pFromScale, final float pToScale) {
			super(pFromScale, pToScale);
		}

		@Override
		protected void onSetInitialValue(final Particle pParticle, final float pValue) {
			pParticle.setScale(pValue);
		}

		@Override
		protected void onSetValue(final Particle pParticle, final float pValue) {
			pParticle.setScale(pValue);
		}
}
