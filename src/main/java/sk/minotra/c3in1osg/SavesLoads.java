/*
 * Keeps a high-score table for each of three games (index 0 Reversi, 1 Marble, 2 Pair) and a
 * cached copy of each game's state, moving that state between the live game objects reached
 * through X.game, in-memory fields and a data stream. For each game, the save side writes the
 * score count, that many name and score pairs, a boolean flag, and the game state only when the
 * flag is true, and the load side reads the same sequence back. A saveXFile writes the live game
 * object's state if its bSave is set, uses the cached copy when no game object exists, and
 * otherwise writes false. Whole-file storage goes through a State instance under
 * State.RS_LOADSAVE.
 */
package sk.minotra.c3in1osg;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;

public class SavesLoads {

	public static final int GAME_COUNT = 3;
	public static final int SCORE_USERS = 10;
	/**
	 * Static, so this ranking is shared by every SavesLoads instance, while scoreName belongs to
	 * each instance. Row is the game index, slot 0 holds the highest score, and 0 marks an empty
	 * slot.
	 */
	public static int Score[][] = new int[GAME_COUNT][SCORE_USERS];
	public String scoreName[][];
	/**
	 * Filled score slots per game; it sets how many name and score pairs the file methods write
	 * and read, so reader and writer stay aligned only through this count.
	 */
	public int iSaved[];
	/**
	 * Call counter for cleanMemory, reset to 0 when it triggers.
	 */
	public int iClean;
	// Reversi variables
	private int iActualPlayerR;
	private int iPlayDifR;
	private int ixPrintPlayerR;
	/**
	 * Cached 8 by 8 Reversi board, written to the stream when the live Reversi object is absent.
	 */
	private int iiPlayAreaValueR[][];
	private boolean bSaveReversi;
	// Marble Swamp
	public int classicLevelM[][];
	private boolean bSaveMarble;
	// Flipped Pair
	private int iiPlayPair[][];
	private int iScorePair;
	private int iTurnPair;
	private boolean bSavePair;

	private State cFile;
	public StringBuffer sbBuffer;

	public SavesLoads() {
		scoreName = new String[GAME_COUNT][SCORE_USERS];
		iSaved = new int[GAME_COUNT];
		// Reversi variable
		iiPlayAreaValueR = new int[8][8];
		bSaveReversi = false;
		// Marble Swamp

		classicLevelM = new int[7][7];
		bSaveMarble = false;
		// Flipped Pair
		iiPlayPair = new int[8][8];
		bSavePair = false;

		sbBuffer = new StringBuffer();
		cFile = new State();
		for (int i = 0; i < GAME_COUNT; i++)
			iSaved[i] = 0;
	}

	/**
	 * Drops the State reference and requests garbage collection; saveGame, loadGame and fileDelete
	 * dereference cFile, so they must not run after this.
	 */
	public void finalSavesLoads() {
		cFile = null;
		System.gc();
	}

	// Reversi
	public void setSaveReversi() {
		bSaveReversi = true;
	}

	public void resetSaveReversi() {
		bSaveReversi = false;
	}

	public boolean getSaveReversi() {
		return bSaveReversi;
	}

	/**
	 * Snapshots the live game only when its bSave is set; otherwise it clears the cached flag,
	 * leaving the old copy in place but marked unusable.
	 */
	public void saveReversi() {
		if (X.game.cReversi.bSave) {
			iActualPlayerR = X.game.cReversi.iActualPlayer;
			iPlayDifR = X.game.cReversi.iPlayDif;
			ixPrintPlayerR = X.game.cReversi.ixPrintPlayer;

			for (int i = 0; i < X.game.cReversi.iCountOfCubes; i++) {
				for (int j = 0; j < X.game.cReversi.iCountOfCubes; j++) {
					iiPlayAreaValueR[i][j] = X.game.cReversi.iiPlayAreaValue[i][j];
				}
			}
			setSaveReversi();
		} else {
			resetSaveReversi();
		}
	}

	/**
	 * Copies the cache into the live game and sets its bSave, so a later saveReversiFile takes the
	 * live-game branch. It copies whatever the cache holds, so callers check getSaveReversi first.
	 */
	public void LoadReversi() {
		X.game.cReversi.bSave = true;

		X.game.cReversi.iActualPlayer = iActualPlayerR;
		X.game.cReversi.iPlayDif = iPlayDifR;
		X.game.cReversi.ixPrintPlayer = ixPrintPlayerR;

		for (int i = 0; i < X.game.cReversi.iCountOfCubes; i++) {
			for (int j = 0; j < X.game.cReversi.iCountOfCubes; j++) {
				X.game.cReversi.iiPlayAreaValue[i][j] = iiPlayAreaValueR[i][j];
			}
		}
		MainCanvas.trace("LoadReversi - end");
	}

	public void saveReversiFile(DataOutputStream data) {
		MainCanvas.trace("saveReversiFile(DataInputStream data) - start");
		try {
			// State order after the flag is current player, iPlayDif, ixPrintPlayer, then the
			// board row by row, matching loadReversiFile.
			data.writeInt(iSaved[0]);
			MainCanvas.trace("Saves:" + iSaved[0]);
			for (int r = 0; r < iSaved[0]; r++) {
				data.writeUTF(scoreName[0][r]);
				data.writeInt(Score[0][r]);
			}
		} catch (Exception e) {
			MainCanvas.trace("Error save pair: " + e);
		}

		// With a live game whose bSave is false, neither branch returns and false is written, even
		// if the cached copy is flagged.
		if (X.game.cReversi != null) {
			if (X.game.cReversi.bSave) {
				try {
					data.writeBoolean(true); // boolean, save
					data.writeInt(X.game.cReversi.iActualPlayer);
					data.writeInt(X.game.cReversi.iPlayDif);
					data.writeInt(X.game.cReversi.ixPrintPlayer);
					for (int i = 0; i < X.game.cReversi.iCountOfCubes; i++) {
						for (int j = 0; j < X.game.cReversi.iCountOfCubes; j++) {
							data.writeInt(X.game.cReversi.iiPlayAreaValue[i][j]);
						}
					}
					setSaveReversi();
				} catch (Exception e) {
					MainCanvas.trace("Error save reversi: " + e);
				}
				MainCanvas
						.trace("saveReversiFile(DataInputStream data) - data in from game end");
				// Returning here skips the trailing false flag, which would otherwise corrupt the
				// layout.
				return;
			}
		} else {
			if (getSaveReversi()) {
				try {
					data.writeBoolean(true); // boolean, save
					data.writeInt(iActualPlayerR);
					data.writeInt(iPlayDifR);
					data.writeInt(ixPrintPlayerR);
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							data.writeInt(iiPlayAreaValueR[i][j]);
						}
					}
				} catch (Exception e) {
					MainCanvas.trace("Error save reversi: " + e);
				}
				MainCanvas
						.trace("saveReversiFile(DataInputStream data) - data in from save end");
				return;
			}
		}
		// The single false tells the loader that no game state follows the scores.
		try {
			data.writeBoolean(false); // set no save
		} catch (Exception e) {
			MainCanvas.trace("Error save reversi: " + e);
		}
		MainCanvas
				.trace("saveReversiFile(DataInputStream data) - no data end");
	}

	public void loadReversiFile(DataInputStream data) {
		MainCanvas.trace("loadReversiFile(DataInputStream data) - start");
		// An exception stops the load part-way: values already read keep their new contents, and
		// the saved flag stays as before unless it was reached.
		try {
			iSaved[0] = data.readInt();
			MainCanvas.trace("Loads:" + iSaved[0]);
			for (int r = 0; r < iSaved[0]; r++) {
				scoreName[0][r] = data.readUTF();
				Score[0][r] = data.readInt();
			}

			// Always reads 64 board values, the fixed size the fallback writer uses.
			if (data.readBoolean()) {
				MainCanvas.trace("Data for reversi load...");
				iActualPlayerR = data.readInt();
				iPlayDifR = data.readInt();
				ixPrintPlayerR = data.readInt();
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						iiPlayAreaValueR[i][j] = data.readInt();
					}
				}
				setSaveReversi();
			} else {
				resetSaveReversi();
			}
		} catch (Exception e) {
			MainCanvas.trace("Error load reversi: " + e);
		}
		MainCanvas.trace("loadReversiFile(DataInputStream data) - end");
	}

	/**
	 * Same snapshot rule as saveReversi: copy board, score and turn only when the live game's
	 * bSave is set.
	 */
	public void savePair() {
		if (X.game.cPair.bSave) {
			for (int i = 0; i < 8; i++) {
				for (int j = 0; j < 8; j++) {
					iiPlayPair[i][j] = X.game.cPair.iiPlay[i][j];
				}
			}
			iScorePair = X.game.cPair.iScore;
			iTurnPair = X.game.cPair.iTurn;
			setSavePair();
		} else {
			resetSavePair();
		}
	}

	/**
	 * Sets the live game's bSave so savePairFile will write from the game, then copies board,
	 * score and turn without checking getSavePair.
	 */
	public void loadPair() {
		X.game.cPair.bSave = true;

		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				X.game.cPair.iiPlay[i][j] = iiPlayPair[i][j];
			}
		}

		X.game.cPair.iScore = iScorePair;
		X.game.cPair.iTurn = iTurnPair;

		X.game.cPair.tracepole(iiPlayPair);
	}

	public void setSavePair() {
		bSavePair = true;
	}

	public void resetSavePair() {
		bSavePair = false;
	}

	public boolean getSavePair() {
		return bSavePair;
	}

	public void savePairFile(DataOutputStream data) {
		MainCanvas.trace("savePairFile(DataInputStream data) - start");
		try {
			// Pair layout after the flag is the 64 board values, then score, then turn.
			data.writeInt(iSaved[2]);
			MainCanvas.trace("Saves:" + iSaved[2]);
			for (int r = 0; r < iSaved[2]; r++) {
				data.writeUTF(scoreName[2][r]);
				data.writeInt(Score[2][r]);
			}
		} catch (Exception e) {
			MainCanvas.trace("Error save pair: " + e);
		}
		if (X.game.cPair != null) {
			if (X.game.cPair.bSave) {
				try {
					data.writeBoolean(true); // boolean, save
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							data.writeInt(X.game.cPair.iiPlay[i][j]);
						}
					}
					data.writeInt(X.game.cPair.iScore);
					data.writeInt(X.game.cPair.iTurn);
					setSavePair();
				} catch (Exception e) {
					MainCanvas.trace("Error save pair: " + e);
				}
				MainCanvas
						.trace("savePairFile(DataInputStream data) - data in from game end");
				return;
			}
		} else {
			if (getSavePair()) {
				try {
					data.writeBoolean(true); // boolean, save
					for (int i = 0; i < 8; i++) {
						for (int j = 0; j < 8; j++) {
							data.writeInt(iiPlayPair[i][j]);
						}
					}
					data.writeInt(iScorePair);
					data.writeInt(iTurnPair);
				} catch (Exception e) {
					MainCanvas.trace("Error save pair: " + e);
				}
				MainCanvas
						.trace("savePairFile(DataInputStream data) - data in from save end");
				return;
			}
		}
		try {
			data.writeBoolean(false); // set no save
		} catch (Exception e) {
			MainCanvas.trace("Error save pair: " + e);
		}
		MainCanvas.trace("savePairFile(DataInputStream data) - no data end");
	}

	public void loadPairFile(DataInputStream data) {
		MainCanvas.trace("loadPairFile(DataInputStream data) - start");
		try {
			// Reads in exactly the order savePairFile writes; a failure leaves earlier fields
			// changed.
			iSaved[2] = data.readInt();
			MainCanvas.trace("Loads:" + iSaved[2]);
			for (int r = 0; r < iSaved[2]; r++) {
				scoreName[2][r] = data.readUTF();
				Score[2][r] = data.readInt();
			}
			if (data.readBoolean()) {
				MainCanvas.trace("Data for pair load...");
				for (int i = 0; i < 8; i++) {
					for (int j = 0; j < 8; j++) {
						iiPlayPair[i][j] = data.readInt();
					}
				}
				iScorePair = data.readInt();
				iTurnPair = data.readInt();
				setSavePair();
			} else {
				resetSavePair();
			}
		} catch (Exception e) {
			MainCanvas.trace("Error load pair: " + e);
		}
		MainCanvas.trace("loadPairFile(DataInputStream data) - end");
	}

	// Marble
	public void saveMarble() {
		// Copies the static Marble.plocha board, so the snapshot reflects the board as shared by
		// all Marble users.
		if (X.game.cMarble.bSave) {
			X.game.cMarble.printPlocha(Marble.plocha);

			for (int i = 0; i < Marble.classicLevel.length; i++) {
				for (int j = 0; j < Marble.classicLevel.length; j++) {
					classicLevelM[i][j] = Marble.plocha[i][j];
				}
			}
			setSaveMarble();
		} else {
			resetSaveMarble();
		}
	}

	/**
	 * Writes the cache into the static Marble.plocha and sets bSave so the next saveMarbleFile
	 * writes from the game.
	 */
	public void loadMarble() {
		X.game.cMarble.bSave = true;

		for (int i = 0; i < 7; i++) {
			for (int j = 0; j < 7; j++) {
				Marble.plocha[i][j] = classicLevelM[i][j];
			}
		}

	}

	public void setSaveMarble() {
		bSaveMarble = true;
	}

	public void resetSaveMarble() {
		bSaveMarble = false;
	}

	public boolean getSaveMarble() {
		return bSaveMarble;
	}

	public void saveMarbleFile(DataOutputStream data) {
		MainCanvas.trace("saveMarbleFile(DataInputStream data) - start");
		try {
			// Marble layout after the flag is just the 49 board values, row by row.
			data.writeInt(iSaved[1]);
			MainCanvas.trace("Saves:" + iSaved[1]);
			for (int r = 0; r < iSaved[1]; r++) {
				data.writeUTF(scoreName[1][r]);
				data.writeInt(Score[1][r]);
			}
		} catch (Exception e) {
			MainCanvas.trace("Error save marble: " + e);
		}
		if (X.game.cMarble != null) {
			if (X.game.cMarble.bSave) {
				try {
					data.writeBoolean(true); // boolean, save
					for (int i = 0; i < 7; i++) {
						for (int j = 0; j < 7; j++) {
							data.writeInt(Marble.plocha[i][j]);
						}
					}
					setSaveMarble();
				} catch (Exception e) {
					MainCanvas.trace("Error save marble: " + e);
				}
				MainCanvas
						.trace("saveMarbleFile(DataInputStream data) - data in from game end");
				return;
			}
		} else {
			if (getSaveMarble()) {
				try {
					data.writeBoolean(true); // boolean, save
					for (int i = 0; i < 7; i++) {
						for (int j = 0; j < 7; j++) {
							data.writeInt(classicLevelM[i][j]);
						}
					}
				} catch (Exception e) {
					MainCanvas.trace("Error save marble: " + e);
				}
				MainCanvas
						.trace("saveMarbleFile(DataInputStream data) - data in from save end");
				return;
			}
		}
		try {
			data.writeBoolean(false); // set no save
		} catch (Exception e) {
			MainCanvas.trace("Error save marble: " + e);
		}
		MainCanvas
				.trace("saveMarbleFile(DataInputStream data) - no data end");
	}

	public void loadMarbleFile(DataInputStream data) {
		MainCanvas.trace("loadMarbleFile(DataInputStream data) - start");
		try {
			// Reads the same sequence saveMarbleFile writes; on error, earlier values stay
			// updated.
			iSaved[1] = data.readInt();
			MainCanvas.trace("Loads:" + iSaved[1]);
			for (int r = 0; r < iSaved[1]; r++) {
				scoreName[1][r] = data.readUTF();
				Score[1][r] = data.readInt();
			}
			if (data.readBoolean()) {
				MainCanvas.trace("Data for marble load...");
				for (int i = 0; i < 7; i++) {
					for (int j = 0; j < 7; j++) {
						classicLevelM[i][j] = data.readInt();
					}
				}
				setSaveMarble();
			} else {
				resetSaveMarble();
			}
		} catch (Exception e) {
			MainCanvas.trace("Error load marble: " + e);
		}
		MainCanvas.trace("loadMarbleFile(DataInputStream data) - end");
	}

	// based on State object
	public boolean fileFound() {
		// Static call on State, unlike the three methods below that go through cFile.
		return State.canLoadGame(State.RS_LOADSAVE);
	}

	public void saveGame() {
		cFile.saveGame(State.RS_LOADSAVE);
	}

	public void loadGame() {
		cFile.loadGame(State.RS_LOADSAVE);
	}

	public void fileDelete() {
		cFile.deleteSavedGame();
	}

	// scores table
	public void saveScore(String sName, int iScore, int iGame) {
		// The count grows with every positive score up to 10, as the inner call stores only
		// those.
		if (iSaved[iGame] < SCORE_USERS && iScore > 0) {
			iSaved[iGame]++;
		}
		saveScore(scoreName[iGame], Score[iGame], sName, iScore);
	}

	/**
	 * Inserts into a ten-slot descending table, dropping the value in slot 9; non-positive scores
	 * change nothing, and a score lower than all ten entries is discarded.
	 */
	public void saveScore(String[] psScore, int[] piScore, String sName,
			int iScore) {
		int iCounter;

		// only positive scores are recorded
		if (iScore > 0) {
			// higher or equal than first one
			if (iScore >= piScore[0]) {
				// New top score: slots 0 to 8 move down one, slot 9 is lost, and the score takes
				// slot 0.
				iCounter = 9;
				while (iCounter > 0) {
					--iCounter;
					piScore[iCounter + 1] = piScore[iCounter];
					psScore[iCounter + 1] = psScore[iCounter];
				}
				piScore[iCounter] = iScore;
				psScore[iCounter] = sName;

			} else {
				// find place
				for (iCounter = 0; (iCounter < 10)
						&& (iScore < piScore[iCounter]); iCounter++)
					;

				// need to change?
				if (iCounter < 10) {
					// Shifts slots iCounter to 8 down one; in the example 30 moves to slot 3 and
					// 35 lands in 2, giving 50, 40, 35, 30.
					int iPos = 9;
					while (iPos != iCounter) {
						--iPos;
						piScore[iPos + 1] = piScore[iPos];
						psScore[iPos + 1] = psScore[iPos];
					}

					piScore[iCounter] = iScore;
					psScore[iCounter] = sName;
				}
			}
		}
	}

	/**
	 * Counts calls and runs gc when the counter equals iTimer; with iTimer 100 the counter goes 0
	 * to 100, so gc runs on every 101st call.
	 */
	public void cleanMemory(int iTimer) {
		if (iClean == iTimer) {
			System.gc();
			iClean = 0;
		} else {
			iClean++;
		}
	}

	public void printScore(Graphics g, BmpFont bmpFont, int xName, int xScore,
			int y, int iGame) {
		for (int i = 0; i < SCORE_USERS; i++) {
			// Zero slots are skipped, but each row still sits at y plus slot times font height,
			// e.g. height 10, y 20, slot 3 draws at 50.
			if (Score[iGame][i] != 0) {
				bmpFont.DrawText(g, xName, bmpFont.getHeight() * i + y,
						scoreName[iGame][i]);
				sbBuffer.setLength(0);
				sbBuffer.append(Score[iGame][i]);
				// Right-aligns the score by starting it its own width left of xScore.
				bmpFont.DrawText(g, xScore
						- bmpFont.GetTextWidth(sbBuffer.toString()), bmpFont
						.getHeight()
						* i + y, sbBuffer.toString());
				cleanMemory(100);
			}
		}
	}

	/**
	 * Clears only the in-memory flag for the game index; values other than 0, 1 and 2 do nothing.
	 */
	public void resetGameSaves(int iGame) {
		switch (iGame) {
		case 0:
			resetSaveReversi();
			break;
		case 1:
			resetSaveMarble();
			break;
		case 2:
			resetSavePair();
			break;
		}
	}
}
