/*
 * Starts a level in two stages. play queues the start on the engine's update thread. There,
 * startNewGame records the level, switches the activity to the game UI, prepares the world in Run
 * mode, starts a new round in the scene and unpauses GameVars.run. The constructor stores the
 * newest instance in currentGame.
 */
package is.welrira.snabbit;

import is.welrira.snabbit.world.Level;
import is.welrira.snabbit.world.World;

public class Game {


	public static Game currentGame;

	public Game(){
		currentGame = this;
	}

	public void play(final Level level){
		GameVars.activity.runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				startNewGame(level);
			}
		});
	}

	private void startNewGame(Level level) {
		GameVars.currentLevel = level;
		GameVars.activity.switchToGameUI();
		GameVars.world.prepareWithLevel(level);
		GameVars.world.setMode(World.WorldMode.Run);
		GameVars.scene.startNewRound(level);									
		GameVars.run.paused = false;										
	}






}
