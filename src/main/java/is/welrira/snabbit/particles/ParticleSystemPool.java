/*
 * Pools particle systems and keeps the handed-out ones on a common parent entity. Obtaining
 * attaches an unparented system to the attachee and records it. Recycling stops its spawning,
 * forgets it, and detaches it later on the engine's update thread. setAttachee must be called
 * before the first obtain, and switching to a new entity carries every handed-out system along
 * with it.
 */
package is.welrira.snabbit.particles;

import is.welrira.snabbit.GameVars;

import java.util.ArrayList;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.util.pool.GenericPool;

public abstract class ParticleSystemPool extends GenericPool<ParticleSystem> {

	protected Entity attachee;

	ArrayList<ParticleSystem> obtainedSystems = new ArrayList<ParticleSystem>();

	private interface SystemDetacher {
	}
	
	@Override
	protected void onHandleRecycleItem(final ParticleSystem pItem){
		pItem.setParticlesSpawnEnabled(false);
		if (pItem.getParent() != null)
			GameVars.activity.getEngine().runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					// Checked again because the system may already be detached, or handed out
					// again and kept attached, when this runs.
					if (pItem.getParent() != null && !obtainedSystems.contains(pItem))
						pItem.getParent().detachChild(pItem);
				}
			});
		obtainedSystems.remove(pItem);
		super.onHandleRecycleItem(pItem);

	}

	@Override
	protected void onHandleObtainItem(ParticleSystem pItem){
		if (pItem.getParent() == null)
			attachee.attachChild(pItem);
		obtainedSystems.add(pItem);
		super.onHandleObtainItem(pItem);

	}
	
	public void setAttachee(Entity attachee){
		// detach from current attachee
		final Entity oldAttachee = this.attachee;
		if (oldAttachee != null)
			for (final ParticleSystem ps: obtainedSystems)
				if (ps.getParent() != null)
					ps.getParent().detachChild(ps);

		
		this.attachee = attachee;
		// attach to new attachee
		for ( ParticleSystem ps: obtainedSystems){
				attachee.attachChild(ps);
		}
	}
	
	public void recycleAll() {
		int len = obtainedSystems.size();
		// Walks backwards because each recycle removes its entry from obtainedSystems, which keeps
		// the remaining lower indices valid.
		for (int i = len - 1; i >= 0; i--)
			recyclePoolItem(obtainedSystems.get(i));
	}
}
