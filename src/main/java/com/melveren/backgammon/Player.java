/*
 * Runs a backgammon game on one screen, either between two people taking turns or with white
 * played by the computer (when the "player" extra is 0). White (checker type 1) moves up the
 * column numbers toward a bear-off tray numbered 24, and black (type 2) moves down toward a tray
 * numbered -1. A turn runs as a chain: die tap, die(), diePressed(), handler message 0,
 * checkerControl() filling each movable checker's columnHash with target column to die, then a
 * checker tap, a column tap, and moveChecker(). moveChecker() animates on a worker thread and then
 * continues the turn, ends the game or queues handler message 1 to change turns. The board lists,
 * dice and selected checker are shared by the UI thread, the animation threads and the computer's
 * move thread, and booleanControl() flags decide which taps are accepted and what onDraw paints.
 * When a game ends, the result goes into SharedPreferences and, in computer games with a stored
 * username, is sent to a score service.
 */
package com.melveren.backgammon;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Activity that hosts the board view, the blinking-highlight thread, the back-button confirmation
 * and the opening selection dialog.
 */
public class Player extends Activity {
  /**
   * Whose move it is: 1 is white, 2 is black, and 0 means no side may act (before the first roll,
   * while the computer is thinking, or after the game ends).
   */
  int TURN;
  /**
   * 0 means white is driven by the Computer class; 1 lets both colours be played by touch.
   */
  int player;
  /**
   * Loop condition of FlashChecker; it is cleared on exit so the thread stops after its current
   * sleep.
   */
  boolean runThread = true;
  /**
   * Alternates between 0 and 1 every 500 ms; drawMoveableChecker paints its highlight only on 1,
   * which makes the movable checkers blink.
   */
  int flash = 0;
  Context context;
  GameView gameView;
  PlayerSelectDialog playerSelectDialog;
  GammonMediaPlayer mediaPlayer;
  ColumnLocation columnLocation;
  SharedPreferences preferences;
  SharedPreferences.Editor editor;
  /**
   * Started at most once, from the selection dialog's dismiss listener.
   */
  Thread thread = new Thread(new FlashChecker());

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    setVolumeControlStream(AudioManager.STREAM_MUSIC);

    // Holds the username, point totals and win/gammon counters read and written by savePoint.
    preferences = getSharedPreferences("ttnettavla",
        Activity.MODE_PRIVATE);

    editor = preferences.edit();

    // The launching intent must carry extras containing "player"; getExtras() returning null would
    // throw here.
    player = getIntent().getExtras().getInt("player");
    // Attention. It must be created before GameView
    columnLocation = new ColumnLocation(Player.this);
    context = Player.this;
    TURN = 0;

    // onCreate is also called again by the replay button, so the existing sound player is kept and
    // not built twice.
    if (mediaPlayer == null) {
      mediaPlayer = new GammonMediaPlayer(Player.this);
    }
    // Each call builds a fresh view, and with it a fresh board, dice and flag state, which is how
    // replay resets the game.
    gameView = new GameView(context);

    setContentView(gameView);
    mediaPlayer.die(GammonMediaPlayer.BOARD);

    // Input only starts once this dialog is dismissed; its listener starts the flash thread and
    // enables the die button.
    createDialog();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  public class FlashChecker implements Runnable {
    /**
     * postInvalidate is used because this runs off the UI thread.
     */
    public void run() {
      while (runThread) {
        gameView.postInvalidate();
        try {
          Thread.sleep(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        flash++;
        // Keeps flash at 0 or 1 so it never overflows.
        flash = flash % 2;
      }

    }
  }

  /**
   * Custom view that holds all board state, paints it, turns taps into moves and drives the
   * computer's turn.
   */
  public class GameView extends FrameLayout implements View.OnTouchListener {
    /**
     * touch_* flags decide which taps analyzeTouchEvent accepts and show_* flags decide what
     * onDraw paints; both are set together by booleanControl. isCompute marks the computer's
     * animation, isThreadRunning covers the computer's whole turn, and cEnd stays true until
     * either side declines a resignation.
     */
    boolean touch_die = false, touch_checker = false, touch_column = false,
        touch_free = false, show_die = false, show_flash_checker = false,
        show_column = false, show_checker = false, show_end = false,
        show_touch_die = true, player_pressed = false, end_pressed = false,
        isCompute = false, isFinished = false, isThreadRunning = false,
        cEnd = true;

    /**
     * Every bitmap is decoded and scaled once, in generateBitmaps, to sizes taken from
     * columnLocation.
     */
    Bitmap bgmMap, white, black, selectedWhite, selectedBlack, player1,
        player1pressed, player2, player2pressed, moveColumn1, moveColumn2,
        blackscreen, end, end1, end2, end3, end4;

    /**
     * player1Column and player2Column are the bear-off trays (numbers 24 and -1); they count
     * borne-off checkers in numberOfChecker and keep no checker list.
     */
    Column selectedColumn, player1Column, player2Column;
    Checker selectedChecker;
    /**
     * Holds two dice, or four equal dice after a double.
     */
    ArrayList<Die> dieList;

    /**
     * brokenCheckerList holds hit checkers of both colours; moveableCheckerList is rebuilt by
     * checkerControl for the side to move.
     */
    ArrayList<Checker> moveableCheckerList, brokenCheckerList;
    /**
     * dieBitmapList holds 12 entries: indexes 0 to 5 are faces 1 to 6, and 6 to 11 are the same
     * faces shown as used. checkerBitmapList is indexed by checkerType - 1.
     */
    ArrayList<Bitmap> dieBitmapList, checkerBitmapList;
    ArrayList<Column> columnList, moveableColumnList;
    Paint paint;

    /**
     * Bitmaps must come first because generateArrayLists puts the white and black bitmaps into
     * checkerBitmapList.
     */
    public GameView(Context context) {
      super(context);
      generateBitmaps();
      setBackgroundResource(R.drawable.tavla);
      generateArrayLists();
      createPlayersFinishColumn();
      setOnTouchListener(this);
    }

    /**
     * Starts the computer's turn: it closes any open resign dialog, rolls, shows the dice and
     * hands off to playComputer.
     */
    public void computer() {
      if (endDialog != null && endDialog.isShowing()) {
        endDialog.dismiss();
      }
      die();
      show_die = true;
      Player.this.gameView.postInvalidate();
      playComputer();
    }

    /**
     * Used when the computer has no legal play. After a one-second delay on the handler's thread,
     * it shows a toast, buzzes, gives the move to black and resets the flags for black's roll.
     */
    public void computerMessage() {
      handler.postDelayed(new Runnable() {
        @Override
        public void run() {
          Toast toast = Toast.makeText(getApplicationContext(),
              "Bilgisayar oynayamıyor", 500);
          toast.show();
          mediaPlayer.die(GammonMediaPlayer.BUZZ);
          Player.this.TURN = 2;
          initial();
          isThreadRunning = false;
        }
      }, 1000);
    }

    /**
     * Asks Computer for a move sequence for colour 1 from the current board and dice; a null node
     * means white cannot move this roll.
     */
    public void playComputer() {
      isThreadRunning = true;
      Computer computer = new Computer(columnList, brokenCheckerList,
          player1Column, player2Column, dieList, 1);
      final Computer.Node node = computer.getNode();
      if (node == null) {
    	show_die = true;
    	Player.this.gameView.postInvalidate();
        computerMessage();
      } else {
        // Moves are played on a worker thread so each one can be animated with sleeps without
        // blocking the UI.
        new Thread() {
          public void run() {
            try {
              sleep(500);
            } catch (InterruptedException e1) {
              e1.printStackTrace();
            }
            int action;
            isCompute = true;
            show_checker = true;
            for (ColumnMove move : node.moveList) {
              // A first column of -2 takes white's checker from the bar, and a second column of 24
              // bears off into player1Column.
              if (move.firstColumn == -2) {
                selectedChecker = getBrokenChecker();
              } else {
                Column column = columnList.get(move.firstColumn);
                int size = column.checkerList.size();
                // The last checker in a column's list is the top of the stack.
                selectedChecker = column.checkerList.get(size - 1);
              }
              if (move.secondColumn == 24) {
                selectedColumn = player1Column;
              } else {
                selectedColumn = columnList.get(move.secondColumn);
              }
              // Locks the same monitor as the synchronized onDraw, so a frame never sees a list
              // half edited.
              synchronized (GameView.this) {
                // Action 0 re-enters from the bar, 1 bears off and 2 is a normal move. The checker
                // leaves its source here but joins its destination only after the animation, so
                // while it travels drawChecker paints it as the selected checker.
                if (isBrokenExist()) {
                  brokenCheckerList.remove(selectedChecker);
                  selectedChecker.checkerColumn = selectedColumn.numberOfColumn;
                  action = 0;
                } else if (selectedColumn.numberOfColumn == 24) {
                  Column column = columnList.get(selectedChecker.checkerColumn);
                  column.checkerList.remove(selectedChecker);
                  action = 1;
                } else {
                  Column column = columnList.get(selectedChecker.checkerColumn);
                  column.checkerList.remove(selectedChecker);
                  selectedChecker.checkerColumn = selectedColumn.numberOfColumn;
                  action = 2;
                }

                ArrayList<Checker> checkerList = selectedColumn.checkerList;
                // A lone black checker on the target is hit: it goes to the bar, and its stale
                // targets are cleared.
                if (checkerList.size() == 1) {
                  Checker checker = checkerList.get(0);
                  if (checker.checkerType != 1) {
                    checkerList.remove(checker);
                    checker.columnHash.clear();
                    brokenCheckerList.add(checker);
                  }
                }
              }
              float sx = selectedChecker.locX;
              float sy = selectedChecker.locY;

              float ex, ey;
              if (selectedColumn.numberOfColumn == 24) {
                ex = selectedColumn.locX;
                // On the tray, checkers stack downward by playerfinishdif for each checker already
                // borne off.
                ey = selectedColumn.locY + columnLocation.playerfinishdif
                    * selectedColumn.numberOfChecker;
              } else {
                ex = selectedColumn.locX;
                // movY is the free slot just past the column's top checker, as set by drawList on
                // the last frame.
                ey = selectedColumn.movY;
              }

              float difX = ex - sx;
              float difY = ey - sy;

              float interval;

              // The longer axis sets the step count, so each step moves one pixel along it and
              // less along the other. For example, a move of dx = -60 and dy = 240 takes 240 steps
              // of (-0.25, 1).
              if (Math.abs(difX) >= Math.abs(difY)) {
                interval = Math.abs(difX);
              } else {
                interval = Math.abs(difY);
              }

              float incX = (1 * difX / interval);
              float incY = (1 * difY / interval);

              mediaPlayer.die(GammonMediaPlayer.PICK);
              // If start and end coincide, interval is 0 and the loop never runs, so the NaN
              // increments are never applied.
              for (int i = 0; i < interval; i++) {
                selectedChecker.locX += incX;
                selectedChecker.locY += incY;
                Player.this.gameView.postInvalidate();
                try {
                  Thread.sleep(2);
                } catch (InterruptedException e) {
                  e.printStackTrace();
                }
              }
              // snap to the exact column position after rounding errors
              selectedChecker.locX = selectedColumn.locX;
              Player.this.gameView.postInvalidate();
              // The destination list is updated under the lock only once the checker has arrived.
              synchronized (GameView.this) {
                switch (action) {
                case 0:
                  selectedColumn.checkerList.add(selectedChecker);
                  break;
                case 1:
                  selectedColumn.numberOfChecker += 1;
                  break;
                case 2:
                  selectedColumn.checkerList.add(selectedChecker);
                  break;
                }
              }
              Player.this.gameView.postInvalidate();
              try {
                sleep(500);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
            isCompute = false;
            // TURN is set to 1 only so that whoWon checks white's tray.
            Player.this.TURN = 1;
            if (whoWon()) {
              Player.this.TURN = 0;
            } else if (dieList.size() == 4) {
              Player.this.TURN = 0;
              synchronized (GameView.this) {
                dieList.remove(0);
                dieList.remove(1);
              }
              playComputer();
            } else {
              // Hands the move to black; initial() re-enables the die button on the UI thread.
              Player.this.TURN = 2;
              initial();
              isThreadRunning = false;
            }
          }
        }.start();
      }
    }

    /**
     * Looks only at white bar checkers, because only the computer's white side uses this.
     */
    public boolean isBrokenExist() {
      for (Checker checker : brokenCheckerList) {
        if (checker.checkerType == 1) {
          return true;
        }
      }
      return false;
    }

    /**
     * Returns the first white checker on the bar, or null when there is none.
     */
    public Checker getBrokenChecker() {
      for (Checker checker : brokenCheckerList) {
        if (checker.checkerType == 1) {
          return checker;
        }
      }
      return null;
    }

    /**
     * Scales every image to the layout sizes in columnLocation. end3 and end4 are 180-degree
     * rotations of end1 and end2, used by drawEnd while white is to move in a two-player game.
     */
    public void generateBitmaps() {
      paint = new Paint();
      blackscreen = getBitmap(R.drawable.blackscreen);
      blackscreen = Bitmap.createScaledBitmap(blackscreen,
          columnLocation.width, columnLocation.height, true);

      white = getBitmap(R.drawable.white);
      white = Bitmap.createScaledBitmap(white, columnLocation.bitmapSize,
          columnLocation.bitmapSize, true);

      black = getBitmap(R.drawable.black);
      black = Bitmap.createScaledBitmap(black, columnLocation.bitmapSize,
          columnLocation.bitmapSize, true);

      player1 = getBitmap(R.drawable.whiteturn);
      player1 = Bitmap.createScaledBitmap(player1,
          columnLocation.diebuttonW, columnLocation.diebuttonH, true);

      player1pressed = getBitmap(R.drawable.whiteturnpressed);
      player1pressed = Bitmap.createScaledBitmap(player1pressed,
          columnLocation.diebuttonW, columnLocation.diebuttonH, true);

      player2 = getBitmap(R.drawable.blackturn);
      player2 = Bitmap.createScaledBitmap(player2,
          columnLocation.diebuttonW, columnLocation.diebuttonH, true);

      player2pressed = getBitmap(R.drawable.blackturnpressed);
      player2pressed = Bitmap.createScaledBitmap(player2pressed,
          columnLocation.diebuttonW, columnLocation.diebuttonH, true);

      selectedWhite = getBitmap(R.drawable.whiteselected);
      selectedWhite = Bitmap.createScaledBitmap(selectedWhite,
          columnLocation.bitmapSize, columnLocation.bitmapSize, true);

      selectedBlack = getBitmap(R.drawable.blackselected);
      selectedBlack = Bitmap.createScaledBitmap(selectedBlack,
          columnLocation.bitmapSize, columnLocation.bitmapSize, true);

      moveColumn1 = getBitmap(R.drawable.selectedcolumn1);
      moveColumn1 = Bitmap.createScaledBitmap(moveColumn1,
          columnLocation.colw, columnLocation.colh, true);

      moveColumn2 = getBitmap(R.drawable.selectedcolumn2);
      moveColumn2 = Bitmap.createScaledBitmap(moveColumn2,
          columnLocation.colw, columnLocation.colh, true);

      end1 = getBitmap(R.drawable.end1);
      end1 = Bitmap.createScaledBitmap(end1, columnLocation.endXLen,
          columnLocation.endYLen, true);
      Matrix matrix = new Matrix();
      matrix.reset();
      matrix.setRotate(180);
      end3 = Bitmap.createBitmap(end1, 0, 0, columnLocation.endXLen,
          columnLocation.endYLen, matrix, true);
      end2 = getBitmap(R.drawable.end2);
      end2 = Bitmap.createScaledBitmap(end2, columnLocation.endXLen,
          columnLocation.endYLen, true);
      matrix.reset();
      matrix.setRotate(180);
      end4 = Bitmap.createBitmap(end2, 0, 0, columnLocation.endXLen,
          columnLocation.endYLen, matrix, true);
      end = end1;

      createDieBitmap();
    }

    /**
     * Decodes the resource at its own size; every caller then scales the result.
     */
    public Bitmap getBitmap(int drawable) {
      return BitmapFactory.decodeResource(getResources(), drawable);
    }

    /**
     * The order white, black makes checkerBitmapList.get(checkerType - 1) pick the right colour.
     */
    public void generateArrayLists() {
      ColumnGenerator columnGenerator = new ColumnGenerator(Player.this);

      columnList = columnGenerator.getColumnList();
      checkerBitmapList = new ArrayList<Bitmap>();
      checkerBitmapList.add(white);
      checkerBitmapList.add(black);

      moveableCheckerList = new ArrayList<Checker>();
      brokenCheckerList = new ArrayList<Checker>();
      moveableColumnList = new ArrayList<Column>();
      dieList = new ArrayList<Die>();
    }

    /**
     * The tray numbers sit one step past each end of the 0 to 23 board, so columnPressed and
     * moveChecker can tell a bear-off from a board move by its number alone.
     */
    public void createPlayersFinishColumn() {
      player1Column = new Column();
      player1Column.numberOfColumn = 24;
      player1Column.locX = columnLocation.playerfinishlocx;
      player1Column.locY = columnLocation.COLUMN_Y_UP;

      player2Column = new Column();
      player2Column.numberOfColumn = -1;
      player2Column.locX = columnLocation.playerfinishlocx;
      player2Column.locY = columnLocation.COLUMN_Y_DOWN;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The draw order sets the layering: board checkers, then bar, highlights, trays and target
     * markers, and last the black overlay once the game is finished. drawPlayerTurn can also start
     * the computer's turn from inside this method.
     */
    @Override
    protected synchronized void onDraw(Canvas canvas) {
      super.onDraw(canvas);
      drawEnd(canvas);
      drawList(canvas);
      drawPlayerTurn(canvas);
      drawDice(canvas);
      drawChecker(canvas);
      drawBrokenChecker(canvas);
      drawMoveableChecker(canvas);
      drawPlayerFinishedCheckers(canvas);
      drawMoveableLocation(canvas);
      drawBlackScreen(canvas);
    }

    public void drawBlackScreen(Canvas canvas) {
      if (isFinished) {
        canvas.drawBitmap(blackscreen, 0, 0, paint);
      }
    }

    /**
     * In a computer game the unrotated button is always used. In a two-player game the rotated one
     * is shown while white moves, with the pressed variant while end_pressed is set.
     */
    public void drawEnd(Canvas canvas) {
      if (player == 0) {
        if (end_pressed) {
          end = end2;
        } else {
          end = end1;
        }
      } else {
        if (TURN == 1) {
          if (end_pressed) {
            end = end4;
          } else {
            end = end3;
          }
        } else {
          if (end_pressed) {
            end = end2;
          } else {
            end = end1;
          }
        }
      }

      canvas.drawBitmap(end, columnLocation.endX, columnLocation.endY,
          paint);
    }

    /**
     * White's tray stacks downward from its top position and black's stacks upward from its bottom
     * position.
     */
    public void drawPlayerFinishedCheckers(Canvas canvas) {
      int dif = columnLocation.playerfinishdif;
      // for player1
      float x = player1Column.locX;
      float y = player1Column.locY;

      for (int i = 0; i < player1Column.numberOfChecker; i++) {
        canvas.drawBitmap(white, x, y, paint);
        y += dif;
      }

      // for player2
      x = player2Column.locX;
      y = player2Column.locY;

      for (int i = 0; i < player2Column.numberOfChecker; i++) {
        canvas.drawBitmap(black, x, y, paint);
        y -= dif;
      }

    }

    /**
     * Paints the die button for a human turn. In a computer game, reaching TURN 1 while drawing
     * starts the computer, and TURN is then set to 0 so later frames do not start it again.
     */
    public void drawPlayerTurn(Canvas canvas) {
      if (show_touch_die) {
        int x = columnLocation.dieButtonX, y = columnLocation.dieButtonY;
        if (TURN == 1) {
          if (player == 0) {
            computer();
            TURN = 0;
          } else {
            if (player_pressed) {
              canvas.drawBitmap(player1pressed, x, y, paint);
            } else {
              canvas.drawBitmap(player1, x, y, paint);
            }
          }
        } else if (TURN == 2) {
          if (player_pressed) {
            canvas.drawBitmap(player2pressed, x, y, paint);
          } else {
            canvas.drawBitmap(player2, x, y, paint);
          }
        }
      }
    }

    /**
     * Lays out the bar checkers again on every frame and also sets each one's checkerColumn to 24.
     * The coordinates written here are where moveChecker's animation starts for a bar checker.
     * White stacks downward from brokenplayerlocy, and black stacks upward starting brokendif
     * above it.
     */
    public void drawBrokenChecker(Canvas canvas) {
      int turn1Y = columnLocation.brokenplayerlocy;
      int turn2Y = columnLocation.brokenplayerlocy
          - columnLocation.brokendif;
      int X = columnLocation.brokenplayerlocx;
      int dif = columnLocation.checkerdif;
      for (Checker checker : brokenCheckerList) {
        checker.checkerColumn = 24;
        if (checker.checkerType == 1) {
          checker.locX = X;
          checker.locY = turn1Y;
          canvas.drawBitmap(white, checker.locX, checker.locY, paint);
          turn1Y += dif;
        } else if (checker.checkerType == 2) {
          checker.locX = X;
          checker.locY = turn2Y;
          canvas.drawBitmap(black, checker.locX, checker.locY, paint);
          turn2Y -= dif;
        }
      }
    }

    /**
     * The order of this array sets the indexes drawDice relies on: faces, then used faces.
     */
    public void createDieBitmap() {
      dieBitmapList = new ArrayList<Bitmap>();
      int[] dies = { R.drawable.die1, R.drawable.die2, R.drawable.die3,
          R.drawable.die4, R.drawable.die5, R.drawable.die6,
          R.drawable.udie1, R.drawable.udie2, R.drawable.udie3,
          R.drawable.udie4, R.drawable.udie5, R.drawable.udie6 };
      for (int die : dies) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), die);
        dieBitmapList.add(Bitmap.createScaledBitmap(bitmap,
            columnLocation.bitmapSize, columnLocation.bitmapSize, true));
      }
    }

    /**
     * While the computer animates, TURN is 0, so isCompute forces the white highlight.
     */
    public void drawChecker(Canvas canvas) {
      if (show_checker) {
        Bitmap selectedBitmap = selectedWhite;
        if (TURN == 1 || isCompute) {
          selectedBitmap = selectedWhite;
        } else if (TURN == 2) {
          selectedBitmap = selectedBlack;
        }
        if (selectedChecker != null) {
          canvas.drawBitmap(selectedBitmap, selectedChecker.locX,
              selectedChecker.locY, paint);
        }
      }
    }

    /**
     * With flash alternating, the highlight shows on every other 500 ms frame.
     */
    public void drawMoveableChecker(Canvas canvas) {
      if (show_flash_checker) {
        if (flash % 2 != 0) {
          Bitmap bitmap = (TURN == 1) ? selectedWhite
              : selectedBlack;
          for (Checker checker : moveableCheckerList) {
            canvas.drawBitmap(bitmap, checker.locX, checker.locY, paint);
          }

        }
      }
    }

    /**
     * Math.random() * 6 is in [0, 6), so each cast gives 0 to 5 and +1 gives a face from 1 to 6.
     */
    public void die() {
      mediaPlayer.die(GammonMediaPlayer.DIE_PLAY);
      dieList.clear();
      int die1 = (int) (Math.random() * 6) + 1;
      int die2 = (int) (Math.random() * 6) + 1;
      if (die1 == die2) {
        for (int i = 0; i < 4; i++) {
          dieList.add(new Die(die1));
        }
      } else {
        dieList.add(new Die(die1));
        dieList.add(new Die(die2));
      }
    }

    /**
     * Rebuilds the list of checkers the side to move may play. If that side has checkers on the
     * bar, only bar entries are considered. Otherwise every column headed by its colour is
     * examined, including bear-off targets. If nothing can move, the turn passes after a toast and
     * a buzz.
     */
    public void checkerControl() {
      moveableCheckerList.clear();

      if (isBrokenCheckerExist()) {
        if (!brokenCheckerControl()) {
          touch_checker = false;
          Toast toast = Toast.makeText(getApplicationContext(),
              "Üzgünüz oynayamıyorsunuz", 500);
          toast.show();
          mediaPlayer.die(GammonMediaPlayer.BUZZ);
          changeTurn();
        }
      } else {
        for (int i = 0; i < columnList.size(); i++) {
          Column column = columnList.get(i);
          ArrayList<Checker> checkerList = column.checkerList;
          if (checkerList.size() != 0) {
            Checker checker = checkerList.get(0);
            if (checker.checkerType == TURN) {
              columnControl(column);
            }
          }
        }

        // The turn passes only when some die is still unused; with no usable die the list is
        // simply empty.
        if (moveableCheckerList.size() == 0) {
          for (int i = 0; i < dieList.size(); i++) {
            Die die = dieList.get(i);
            if (die.isUsable) {
              touch_checker = false;
              Toast toast = Toast.makeText(getApplicationContext(),
                  "Üzgünüz oynayamıyorsunuz", 500);
              toast.show();
              mediaPlayer.die(GammonMediaPlayer.BUZZ);
              changeTurn();
              break;
            }
          }
        }
      }
    }

    /**
     * White may bear off only when no white checker heads columns 0 to 17, and black only when
     * none heads columns 6 to 23; the matching checkForTurn method then adds tray targets.
     */
    public boolean controlFinish() {
      boolean result = false;
      if (TURN == 1) {
        result = isCheckerFinished(-1, 18);
        if (result) {
          checkForTurn1();
        }
      } else if (TURN == 2) {
        result = isCheckerFinished(5, 24);
        if (result) {
          checkForTurn2();
        }
      }

      return result;
    }

    /**
     * For each usable die, the exact bear-off column is 24 - die (a 3 looks at column 21). If that
     * column is empty or held by black, the search steps toward 23, but only while no white
     * checker heads columns 1 to lookTo - 1, so a high die bears off from a lower point only when
     * no checker sits farther back.
     */
    public void checkForTurn1() {
      for (Die die : dieList) {
        if (die.isUsable) {
          int lookTo = 24 - die.dieValue;
          boolean go = false;
          do {
            Column column = columnList.get(lookTo);
            ArrayList<Checker> checkerList = column.checkerList;
            if (checkerList.size() != 0) {
              if (checkerList.get(0).checkerType == TURN) {
                Checker checker = checkerList.get(checkerList.size() - 1);
                // The top checker gets the tray as a target and is listed only once, even when
                // several dice reach it.
                checker.columnHash.put(player1Column, die);
                if (!moveableCheckerList.contains(checker)) {
                  moveableCheckerList.add(checker);
                }
                go = false;
              } else {
                lookTo++;
                if (lookTo < 24 && isCheckerFinished(0, lookTo)) {
                  go = true;
                }
              }
            } else {
              lookTo++;
              if (lookTo < 24 && isCheckerFinished(0, lookTo)) {
                go = true;
              }
            }
          } while (go);
        }
      }
    }

    /**
     * Mirror of checkForTurn1 for black: a die d looks at column d - 1 (a 3 looks at column 2),
     * then steps toward 0 while no black checker heads columns lookTo + 1 to 23.
     */
    public void checkForTurn2() {
      for (Die die : dieList) {
        if (die.isUsable) {
          int lookTo = die.dieValue - 1;
          boolean go = false;
          do {
            Column column = columnList.get(lookTo);
            ArrayList<Checker> checkerList = column.checkerList;
            if (checkerList.size() != 0) {
              if (checkerList.get(0).checkerType == TURN) {
                Checker checker = checkerList.get(checkerList.size() - 1);
                checker.columnHash.put(player2Column, die);
                if (!moveableCheckerList.contains(checker)) {
                  moveableCheckerList.add(checker);
                }
                go = false;
              } else {
                lookTo--;
                if (lookTo >= 0 && isCheckerFinished(lookTo, 24)) {
                  go = true;
                }
              }
            } else {
              lookTo--;
              if (lookTo >= 0 && isCheckerFinished(lookTo, 24)) {
                go = true;
              }
            }
          } while (go);
        }
      }
    }

    /**
     * Returns false if any column from checkNum + 1 to limit - 1 is headed by the mover's colour;
     * an empty range gives true. Only the bottom checker of each column is checked, since a column
     * holds one colour apart from a single checker about to be hit.
     */
    public boolean isCheckerFinished(int checkNum, int limit) {
      for (int i = checkNum + 1; i < limit; i++) {
        Column column = columnList.get(i);
        if (column.checkerList.size() != 0) {
          if (column.checkerList.get(0).checkerType == TURN) {
            return false;
          }
        }
      }
      return true;
    }

    public boolean isBrokenCheckerExist() {
      for (Checker checker : brokenCheckerList) {
        if (checker.checkerType == TURN) {
          return true;
        }
      }
      return false;
    }

    /**
     * Stops at the first bar checker of the mover's colour that has an entry point. Because
     * columnControl(Checker) clears the list on each call, only that one checker is offered.
     */
    public boolean brokenCheckerControl() {
      for (Checker checker : brokenCheckerList) {
        if (checker.checkerType == TURN) {
          columnControl(checker);
        }
        if (moveableCheckerList.size() > 0) {
          return true;
        }
      }
      return false;
    }

    /**
     * Bar entry points: white enters at column die - 1 (a 1 enters on column 0) and black at 24 -
     * die (a 1 enters on column 23).
     */
    public void columnControl(Checker checker) {
      int lookTo = 0;
      moveableCheckerList.clear();
      checker.columnHash.clear();
      for (int i = 0; i < dieList.size(); i++) {
        Die die = dieList.get(i);
        if (die.isUsable) {
          if (TURN == 1) {
            lookTo = die.dieValue - 1;
          } else if (TURN == 2) {
            lookTo = 24 - die.dieValue;
          }
          columnControl(checker, lookTo, die);
        }
      }
    }

    /**
     * A column is open if it is empty, holds one checker of any colour (a hit), or is headed by
     * the mover's colour. The checker is added once per die that reaches an open column, so it may
     * appear in the list more than once.
     */
    public void columnControl(Checker checker, int colNum, Die die) {
      Column column = columnList.get(colNum);
      ArrayList<Checker> checkerList = column.checkerList;
      if (checkerList.size() <= 1) {
        // columnHash maps a target column to the die that reaches it. When dice reach the same
        // column, as on a double, the later usable die replaces the earlier entry, and only that
        // die is marked used by moveChecker.
        checker.columnHash.put(column, die);
        moveableCheckerList.add(checker);
      } else {
        if (checkerList.get(0).checkerType == TURN) {
          checker.columnHash.put(column, die);
          moveableCheckerList.add(checker);
        }
      }
    }

    /**
     * Works from the top checker of the column. Targets outside 0 to 23 are skipped here and left
     * to controlFinish, which runs once for every own column, after this column's targets are
     * recorded.
     */
    public void columnControl(Column column) {
      int moveTo = 0;
      ArrayList<Checker> checkerList = column.checkerList;
      Checker checker = checkerList.get(checkerList.size() - 1);
      checker.columnHash.clear();
      for (int i = 0; i < dieList.size(); i++) {
        Die die = dieList.get(i);
        if (die.isUsable) {
          if (TURN == 1) {
            moveTo = column.numberOfColumn + die.dieValue;
          } else if (TURN == 2) {
            moveTo = column.numberOfColumn - die.dieValue;
          }
          if (moveTo <= 23 && moveTo >= 0) {
            columnControl(moveTo, checker, die);
          }
        }
      }

      controlFinish();
    }

    /**
     * Same open-column rule as the bar-entry overload, applied to normal moves.
     */
    public void columnControl(int moveTo, Checker checker, Die die) {
      Column column = columnList.get(moveTo);
      ArrayList<Checker> checkerList = column.checkerList;
      if (checkerList.size() <= 1) {
        checker.columnHash.put(column, die);
        moveableCheckerList.add(checker);
      } else {
        if (checkerList.get(0).checkerType == TURN) {
          checker.columnHash.put(column, die);
          moveableCheckerList.add(checker);
        }
      }
    }

    /**
     * With two dice, the row starts one slot to the right, so a pair lines up with the middle of
     * where four dice would go. A used die shifts to its greyed face: a used 4 draws index 3 + 6 =
     * 9.
     */
    public void drawDice(Canvas canvas) {
      if (show_die) {
        int X = columnLocation.dicelocx;
        if (dieList.size() == 2) {
          X += columnLocation.dicedif;
        }
        int Y = columnLocation.dicelocy;
        int dif = columnLocation.dicedif;
        for (int i = 0; i < dieList.size(); i++) {
          Die die = dieList.get(i);
          int dieMap = die.dieValue - 1;
          if (!die.isUsable) {
            dieMap += 6;
          }
          canvas.drawBitmap(dieBitmapList.get(dieMap), X, Y, paint);
          X += dif;
        }
      }
    }

    /**
     * Draws a marker on each target column of the selected checker, trays included.
     */
    public void drawMoveableLocation(Canvas canvas) {
      if (show_column) {
        for (Column column : moveableColumnList) {
          drawLocation(canvas, column);
        }
      }
    }

    /**
     * Draws a marker on the tray of the side to move.
     */
    public void drawMoveableColumn(Canvas canvas) {
      if (show_column) {
        if (TURN == 1) {
          drawLocation(canvas, player1Column);
        } else if (TURN == 2) {
          drawLocation(canvas, player2Column);
        }
      }
    }

    /**
     * Lower-half columns (numbers below 12, tray -1 included) grow upward, so their marker is
     * raised by columnLocation.size and uses the second image; both are shifted left by coldif.
     */
    public void drawLocation(Canvas canvas, Column column) {
      float x = column.locX, y = column.locY;
      if (column.numberOfColumn < 12) {
        y -= columnLocation.size;
        canvas.drawBitmap(moveColumn2, x - columnLocation.coldif, y,
            paint);
      } else {
        canvas.drawBitmap(moveColumn1, x - columnLocation.coldif, y,
            paint);
      }
    }

    /**
     * Recomputes each checker's y position and each column's movY on every frame; x positions are
     * not set here. Up to five checkers are spaced by checkerdif. Larger stacks are squeezed to
     * size / (count - 1), so for 7 checkers the step is size / 6 and the top checker lands exactly
     * size away from the base.
     */
    public void drawList(Canvas canvas) {
      for (int i = 0; i < columnList.size(); i++) {
        Column column = columnList.get(i);
        List<Checker> checkerList = column.checkerList;
        int size = checkerList.size();
        for (int j = 0; j < size; j++) {
          int dif = columnLocation.checkerdif;
          Checker checker = checkerList.get(j);
          Paint paint = new Paint();
          Bitmap bitmap = checkerBitmapList.get(checker.checkerType - 1);

          if (size > 5) {
            dif = columnLocation.size / (size - 1);
          }

          // A negative step makes lower-half stacks grow upward from their base.
          dif *= (column.numberOfColumn < 12) ? -1 : 1;
          checker.locY = column.locY + (dif * j);
          canvas.drawBitmap(bitmap, checker.locX, checker.locY, paint);
          column.movY = column.locY + (dif * size);
        }
        // An empty column's free slot is its base position.
        if (size == 0) {
          column.movY = column.locY;
        }
      }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Only the initial touch-down acts; moves and releases are ignored, but true is returned so
      // the view keeps receiving the gesture.
      switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        int x = (int) event.getX(), y = (int) event.getY();
        analyzeTouchEvent(x, y);
        break;
      }
      return true;
    }

    /**
     * Copies the selected checker's target columns so they can be drawn and hit-tested.
     */
    public void moveableColumnControl() {
      moveableColumnList.clear();
      Set<Column> columnSet = selectedChecker.columnHash.keySet();
      Iterator<Column> iterator = columnSet.iterator();
      while (iterator.hasNext()) {
        Column column = iterator.next();
        moveableColumnList.add(column);
      }
    }

    /**
     * The hit box is the checker's whole column (checkersize wide, columnsize tall), not the
     * checker itself. For lower-half columns the box extends upward from locY + checksize. The
     * first listed checker whose column contains the point wins.
     */
    public Checker checkerTouchControl(int x, int y) {
      for (int i = 0; i < moveableCheckerList.size(); i++) {
        Checker checker = moveableCheckerList.get(i);
        Column column = columnList.get(checker.checkerColumn);
        float x1 = column.locX;
        float x2 = x1 + columnLocation.checkersize;
        float y1 = column.locY;
        float y2;
        if (column.numberOfColumn < 12) {
          y1 += columnLocation.checkersize;
          y2 = y1 - columnLocation.columnsize;
        } else {
          y2 = y1 + columnLocation.columnsize;
        }
        if (column.numberOfColumn < 12) {
          if (x > x1 && x < x2 && y < y1 && y > y2) {
            return checker;
          }
        } else {
          if (x > x1 && x < x2 && y > y1 && y < y2) {
            return checker;
          }
        }
      }
      return null;
    }

    /**
     * Same column-shaped hit box as checkerTouchControl, tested over the selected checker's
     * targets. Tray -1 counts as lower half, and tray 24 as upper half.
     */
    public Column columnTouchControl(int x, int y) {
      for (int i = 0; i < moveableColumnList.size(); i++) {
        Column column = moveableColumnList.get(i);
        float x1 = column.locX;
        float x2 = x1 + columnLocation.checkersize;
        float y1 = column.locY;
        float y2;
        if (column.numberOfColumn < 12) {
          y1 += columnLocation.checkersize;
          y2 = y1 - columnLocation.columnsize;
        } else {
          y2 = y1 + columnLocation.columnsize;
        }
        if (column.numberOfColumn < 12) {
          if (x > x1 && x < x2 && y < y1 && y > y2) {
            return column;
          }
        } else {
          if (x > x1 && x < x2 && y > y1 && y < y2) {
            return column;
          }
        }
      }
      return null;
    }

    /**
     * The player1 bitmap size stands for the button size, since all four turn bitmaps are scaled
     * to the same size.
     */
    public boolean diePressedControl(int x, int y) {
      int x1 = columnLocation.dieButtonX, y1 = columnLocation.dieButtonY, x2 = player1
          .getWidth(), y2 = player1.getHeight();
      if (x > x1 && x < x1 + x2 && y > y1 && y < y1 + y2) {
        return true;
      }
      return false;
    }

    /**
     * Uses strict bounds, so a tap exactly on the edge does not count.
     */
    public boolean endPressedControl(int x, int y) {
      int x1 = columnLocation.endX, y1 = columnLocation.endY, x2 = x1
          + columnLocation.endXLen, y2 = y1 + columnLocation.endYLen;
      if (x > x1 && x < x2 && y > y1 && y < y2) {
        return true;
      }
      return false;
    }

    Dialog endDialog;

    /**
     * Resignation confirmation; its layout depends on whether white is to move.
     */
    public void end() {
      endDialog = new Dialog(Player.this);
      endDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      if (TURN == 1) {
        endDialog.setContentView(R.layout.pes1);
      } else {
        endDialog.setContentView(R.layout.pes2);
      }
      endDialog.findViewById(R.id.yes).setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              endDialog.cancel();

              // Resigning fills the winner's tray to 15 and lets whoWon score it. In a computer
              // game the winner is always white. In a two-player game it is the side not to move,
              // and whoWon then reports a gammon if the resigning side has borne off nothing.
              if (player == 0) {
                player1Column.numberOfChecker = 15;
                TURN = 1;
                whoWon();
                TURN = 0;
              } else {
                if (TURN == 1) {
                  TURN = 2;
                  player2Column.numberOfChecker = 15;
                  whoWon();
                  TURN = 0;
                } else if (TURN == 2) {
                  TURN = 1;
                  player1Column.numberOfChecker = 15;
                  whoWon();
                  TURN = 0;
                }
              }
            }
          });

      endDialog.findViewById(R.id.no).setOnClickListener(
          new OnClickListener() {
            @Override
            public void onClick(View v) {
              // Declining also stops decideToEnd from offering the computer's resignation later.
              cEnd = false;
              endDialog.cancel();
              end_pressed = false;
            }
          });
      endDialog.show();
    }

    /**
     * Taps are checked in priority order: end button, die button, movable checker, target column.
     * Resigning is refused while the computer's turn is running.
     */
    public void analyzeTouchEvent(int x, int y) {
      if (endPressedControl(x, y)) {
        if (isThreadRunning) {
          Toast.makeText(getApplicationContext(), "Pes edemiyorsunuz",
              500).show();
        } else {
          end_pressed = true;
          Player.this.gameView.invalidate();
          end();
        }
      } else if (touch_die && diePressedControl(x, y)) {
        touch_die = false;
        die();
        diePressed();
      } else if (touch_checker
          && (selectedChecker = checkerTouchControl(x, y)) != null) {
        touch_checker = false;
        checkerPressed();
      } else if (touch_column) {
        touch_column = false;
        Column column = columnTouchControl(x, y);
        // A tap off every target cancels the selection by reopening checker choice with the same
        // dice.
        if (column == null) {
          diePressed();
        } else {
          selectedColumn = column;
          columnPressed();
        }
      }
    }

    /**
     * Posted to the handler because worker threads call this and booleanControl invalidates the
     * view; it leaves only the die button active and visible.
     */
    public void initial() {
      handler.post(new Runnable() {
        @Override
        public void run() {
          booleanControl(true, false, false, false, false, false, false,
              false, true);
        }
      });
    }

    /**
     * Shows the pressed button for 300 ms before message 0 runs diePressedHandle. After a move
     * with dice left, this is called again without die(), so the same roll continues.
     */
    public void diePressed() {
      player_pressed = true;
      Player.this.gameView.postInvalidate();
      handler.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * Enables checker taps, shows the dice and blinking movable checkers, then builds the move
     * list.
     */
    public void diePressedHandle() {
      booleanControl(false, true, false, false, true, true, false, false,
          false);
      checkerControl();
      player_pressed = false;
    }

    /**
     * Enables column taps, shows target markers and the selected-checker highlight, and stops the
     * blinking.
     */
    public void checkerPressed() {
      moveableColumnControl();
      booleanControl(false, false, true, true, true, false, true, true,
          false);
    }

    /**
     * When the mover has bar checkers, the selected checker came from the bar. A tray target means
     * a bear-off, and anything else is a board move; the action code tells moveChecker how to
     * finish.
     */
    public void columnPressed() {
      touch_column = false;
      if (isBrokenCheckerExist()) {
        brokenCheckerList.remove(selectedChecker);
        selectedChecker.checkerColumn = selectedColumn.numberOfColumn;
        moveChecker(0);
      } else if (selectedColumn.numberOfColumn == -1
          || selectedColumn.numberOfColumn == 24) {
        Column column = columnList.get(selectedChecker.checkerColumn);
        column.checkerList.remove(selectedChecker);
        moveChecker(1);
      } else {
        Column column = columnList.get(selectedChecker.checkerColumn);
        column.checkerList.remove(selectedChecker);
        selectedChecker.checkerColumn = selectedColumn.numberOfColumn;
        moveChecker(2);
      }
    }

    /**
     * Hits a lone opposing checker first, works out the end point, and then animates and finishes
     * the move on a worker thread.
     */
    public void moveChecker(final int action) {
      ArrayList<Checker> checkerList = selectedColumn.checkerList;
      if (checkerList.size() == 1) {
        Checker checker = checkerList.get(0);
        if (checker.checkerType != TURN) {
          checkerList.remove(checker);
          checker.columnHash.clear();
          brokenCheckerList.add(checker);
        }
      }

      final float sx = selectedChecker.locX, ex, difX;
      final float sy = selectedChecker.locY, ey, difY;

      if (selectedColumn.numberOfColumn == 24) {
        ex = selectedColumn.locX;
        ey = selectedColumn.locY
            + columnLocation.playerfinishdif
            * selectedColumn.numberOfChecker;
      } else if (selectedColumn.numberOfColumn == -1) {
        ex = selectedColumn.locX;
        // Black's tray stacks upward, mirroring white's.
        ey = selectedColumn.locY
            - columnLocation.playerfinishdif
            * selectedColumn.numberOfChecker;
      } else {
        ex = selectedColumn.locX;
        ey = selectedColumn.movY;
      }

      difX = ex - sx;
      difY = ey - sy;

      new Thread() {
        public void run() {
          float interval;
          if (Math.abs(difX) >= Math.abs(difY)) {
            interval = Math.abs(difX);
          } else {
            interval = Math.abs(difY);
          }

          float incX = (1 * difX / interval);
          float incY = (1 * difY / interval);

          mediaPlayer.die(GammonMediaPlayer.PICK);
          for (int i = 0; i < interval; i++) {
            selectedChecker.locX += incX;
            selectedChecker.locY += incY;
            Player.this.gameView.postInvalidate();
            try {
              Thread.sleep(2);
            } catch (InterruptedException e) {
              e.printStackTrace();
            }
          }

          // snap to the exact column position after rounding errors
          selectedChecker.locX = selectedColumn.locX;
          Player.this.gameView.postInvalidate();

          // 0: re-entered broken checker, 1: borne off, 2: normal move
          switch (action) {
          case 0:
            // columnHash.get(selectedColumn) is the die that reaches this target; marking it used
            // greys it out and removes it from later move lists.
            selectedChecker.columnHash.get(selectedColumn).isUsable = false;
            selectedColumn.checkerList.add(selectedChecker);
            break;
          case 1:
            selectedColumn.numberOfChecker += 1;
            selectedChecker.columnHash.get(selectedColumn).isUsable = false;
            break;
          case 2:
            selectedChecker.columnHash.get(selectedColumn).isUsable = false;
            selectedColumn.checkerList.add(selectedChecker);
            break;
          }
          // Clears the targets so this checker carries none into the next move.
          selectedChecker.columnHash.clear();

          // The game ends here if this move won. Otherwise, unused dice keep the same player
          // choosing, and no usable dice pass the turn.
          if (whoWon()) {

          } else if (dieControl()) {
            diePressed();
          } else {
            changeTurn();
          }
        }
      }.start();
    }

    /**
     * A side wins with 15 checkers borne off, and it is a gammon if the loser has borne off none.
     * Result codes: 0 white gammon, 1 white win, 2 black gammon, 3 black win. The game is then
     * frozen with TURN 0 and the overlay shown.
     */
    public boolean whoWon() {
      if (TURN == 1) {
        if (player1Column.numberOfChecker == 15) {
          if (player2Column.numberOfChecker == 0) {
            showWhoWon(0);
            savePoint(0);
          } else {
            showWhoWon(1);
            savePoint(1);
          }
          TURN = 0;
          isFinished = true;
          end_pressed = false;
          initial();
          return true;
        }
      } else if (TURN == 2) {
        if (player2Column.numberOfChecker == 15) {
          if (player1Column.numberOfChecker == 0) {
            showWhoWon(2);
            savePoint(2);
          } else {
            showWhoWon(3);
            savePoint(3);
          }
          TURN = 0;
          isFinished = true;
          end_pressed = false;
          initial();
          return true;
        }
      }
      return false;
    }

    /**
     * Sends the updated totals for computer games as a GET request with the username URL-encoded
     * in UTF-8. It reads one response line and discards it, and prints failures without retrying.
     */
    public class SavePoint extends AsyncTask<String, Void, Void> {

      @Override
      protected Void doInBackground(String... params) {
        if (player == 0) {
          if (isInternetOn()) {
            try {
              URL url = new URL(
                  "http://scores.example/tavlaservis/saveuser.php?username="
                      + URLEncoder.encode(params[0], "UTF-8") + "&gscore="
                      + params[1] + "&dscore=" + params[2]);
              URLConnection conn;
              conn = url.openConnection();
              conn.setConnectTimeout(5000);
              conn.setReadTimeout(5000);
              BufferedReader rd = new BufferedReader(
                  new InputStreamReader(conn.getInputStream()));
              rd.readLine();
              rd.close();
            } catch (MalformedURLException e) {
              e.printStackTrace();
            } catch (IOException e) {
              e.printStackTrace();
            }

          }
        }
        return null;
      }

    }

    /**
     * Reports whether an active network is connected; SavePoint skips the upload when it is not.
     */
    public final boolean isInternetOn() {

      // get Connectivity Manager object to check connection
      ConnectivityManager connec = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo info = connec.getActiveNetworkInfo();

      // Check for network connections
      if ((info != null) && (info.isConnected())) {
        // if connected
        return true;

      }
      return false;
    }

    /**
     * Only computer games with a stored username (spaces removed) update statistics. A computer
     * win only bumps a counter. A black gammon adds 150 points, and a black win adds 5 per checker
     * white still has on the board: if white has borne off 9, it adds 5 × 6 = 30.
     */
    public void savePoint(int res) {
      if (player == 0) {
        String username = preferences.getString("username", "").replace(" ",
            "");
        int generalPoint = preferences.getInt("generalPoint", 0);
        int todayPoint = preferences.getInt("todayPoint", 0);
        int cGammon, wGammon, cWon, wWon;
        int cPoint = 15 - player1Column.numberOfChecker;
        int wPoint = 15 - player2Column.numberOfChecker;
        int allGame = preferences.getInt("allGame", 0);
        if (username.length() != 0) {
          switch (res) {
          case 0: // computer gammon
            cGammon = preferences.getInt("callGammon", 0);
            cGammon += 1;
            editor.putInt("callGammon", cGammon);
            break;
          case 1: // computer win
            cWon = preferences.getInt("callWon", 0);
            cWon += 1;
            editor.putInt("callWon", cWon);
            break;
          case 2: // player gammon
            wGammon = preferences.getInt("allGammon", 0);
            generalPoint += 10 * 15;
            todayPoint += 10 * 15;
            wGammon += 1;
            editor.putInt("allGammon", wGammon);
            break;
          case 3: // player win
            wWon = preferences.getInt("allWon", 0);
            generalPoint += 5 * cPoint;
            todayPoint += 5 * cPoint;
            wWon += 1;
            editor.putInt("allWon", wWon);
            break;
          // Code 4 takes 30 points and decrements allGame, so after the increment below the game
          // count stays the same.
          case 4:

            generalPoint -= 30;
            todayPoint -= 30;
            allGame--;
            break;
          }

          allGame++;

          editor.putInt("allGame", allGame);
          editor.putInt("generalPoint", generalPoint);
          editor.putInt("todayPoint", todayPoint);
          // commit writes synchronously, so the upload below reads totals that are already stored.
          editor.commit();
          new SavePoint().execute(username, generalPoint + "", todayPoint
              + "");
        }
      }
    }

    /**
     * Replay runs onCreate again, which installs a new view and board; exit stops the flash thread
     * and closes the activity.
     */
    OnClickListener resultListener = new OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
        case R.id.b_replay:
          resultDialog.cancel();
          Player.this.gameView.removeAllViews();
          Player.this.onCreate(null);
          break;
        case R.id.b_exit:
          resultDialog.cancel();
          runThread = false;
          Player.this.gameView.removeAllViews();
          Player.this.finish();
          break;
        }
      }
    };

    /**
     * Created with the view; showWhoWon fills it in at game end.
     */
    Dialog resultDialog = new Dialog(Player.this);

    /**
     * The second layout and background are used only for a white win in a two-player game. It is
     * shown through the handler because callers include worker threads.
     */
    public void showWhoWon(int w) {
      resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      resultDialog.setCancelable(false);

      if (player != 1 || w >= 2) {
        resultDialog.setContentView(R.layout.gameresult);
        resultDialog.getWindow().setBackgroundDrawableResource(
            R.drawable.resultdialog);
      } else {
        resultDialog.setContentView(R.layout.gameresult2);
        resultDialog.getWindow().setBackgroundDrawableResource(
            R.drawable.rresultdialog);
      }

      ImageView message1 = (ImageView) resultDialog
          .findViewById(R.id.wonmessage1);
      ImageView message2 = (ImageView) resultDialog
          .findViewById(R.id.wonmessage2);
      ImageView imageView = (ImageView) resultDialog
          .findViewById(R.id.whowonimage);
      switch (w) {
      case 0:
        if (player == 0) {
          imageView.setBackgroundResource(R.drawable.computerwon);
          message1.setBackgroundResource(R.drawable.sorry);
          message2.setBackgroundResource(R.drawable.cgammon);
        } else {
          imageView.setBackgroundResource(R.drawable.whitewon);
          message1.setBackgroundResource(R.drawable.rtebrik);
          message2.setBackgroundResource(R.drawable.wgammon);
          mediaPlayer.die(GammonMediaPlayer.FINISH);
        }
        break;
      case 1:
        if (player == 0) {
          imageView.setBackgroundResource(R.drawable.computerwon);
          message1.setBackgroundResource(R.drawable.sorry);
          message2.setBackgroundResource(R.drawable.cwon);
        } else {
          imageView.setBackgroundResource(R.drawable.whitewon);
          message1.setBackgroundResource(R.drawable.rtebrik);
          message2.setBackgroundResource(R.drawable.wwon);
          mediaPlayer.die(GammonMediaPlayer.FINISH);
        }
        break;
      case 2:
        imageView.setBackgroundResource(R.drawable.blackwon);
        if (player == 0) {
          mediaPlayer.die(GammonMediaPlayer.FINISH);
          message1.setBackgroundResource(R.drawable.tebrik);
          message2.setBackgroundResource(R.drawable.yougammon);
        } else {
          mediaPlayer.die(GammonMediaPlayer.FINISH);
          message1.setBackgroundResource(R.drawable.tebrik);
          message2.setBackgroundResource(R.drawable.bgammon);
        }
        break;
      case 3:
        imageView.setBackgroundResource(R.drawable.blackwon);
        if (player == 0) {
          mediaPlayer.die(GammonMediaPlayer.FINISH);
          message1.setBackgroundResource(R.drawable.tebrik);
          message2.setBackgroundResource(R.drawable.youwon);
        } else {
          mediaPlayer.die(GammonMediaPlayer.FINISH);
          message1.setBackgroundResource(R.drawable.tebrik);
          message2.setBackgroundResource(R.drawable.bwon);
        }
        break;

      }
      FrameLayout exitButton = (FrameLayout) resultDialog
          .findViewById(R.id.b_exit);
      FrameLayout replayButton = (FrameLayout) resultDialog
          .findViewById(R.id.b_replay);

      exitButton.setOnClickListener(resultListener);
      replayButton.setOnClickListener(resultListener);

      handler.post(new Runnable() {
        @Override
        public void run() {
          resultDialog.show();
        }
      });
    }

    /**
     * Hides the targets at once and switches turn on the handler after one second.
     */
    public void changeTurn() {
      touch_column = false;
      show_column = false;
      handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * In a computer game, black's end of turn always starts the computer, after possibly offering
     * its resignation; playComputer sets TURN. In a two-player game the turn simply flips.
     */
    public void changeTurnHandler() {
      if (player == 0) {
        decideToEnd();
        computer();
      } else {
        TURN = (TURN == 1) ? 2 : 1;
        initial();
        Player.this.gameView.invalidate();
      }
    }

    /**
     * The computer offers to resign only while allowed, when black has every checker in columns 0
     * to 5 and none on the bar, and black has borne off more than 7 beyond white. For example, 10
     * against 2 gives 8 and triggers the offer.
     */
    public void decideToEnd() {
      int count1 = player1Column.numberOfChecker;
      int count2 = player2Column.numberOfChecker;

      boolean c2 = controlResult(6, 24, 2);

      int dif = count2 - count1;

      if (c2 && cEnd && dif > 7) {
        computerEnd();
      }
    }

    /**
     * Accepting gives black the win through a full tray. Continuing blocks further offers and
     * either leaves the running computer turn alone or hands the move to black.
     */
    public void computerEnd() {
      AlertDialog dialog = new AlertDialog.Builder(Player.this).create();
      dialog.setMessage("Bilgisayar Pes etti!");
      dialog.setButton("Kabul et", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          dialog.cancel();
          player2Column.numberOfChecker = 15;
          TURN = 2;
          whoWon();
          TURN = 0;
          end_pressed = false;
        }
      });
      dialog.setButton2("Devam et", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
          cEnd = false;
          dialog.cancel();
          end_pressed = false;
          if (isThreadRunning) {
            TURN = 0;
          } else {
            TURN = 2;
            initial();
          }
        }
      });
      dialog.show();
    }

    /**
     * True when no checker of the given colour heads columns start to end - 1 and none of that
     * colour is on the bar.
     */
    public boolean controlResult(int start, int end, int turn) {
      boolean result = false;

      for (int i = start; i < end; i++) {
        Column column = columnList.get(i);
        int size = column.checkerList.size();
        if (size > 0) {
          Checker checker = column.checkerList.get(0);
          if (checker.checkerType == turn) {
            return result;
          }
        }
      }

      if (!isBrokenCheckerExist(turn)) {
        result = true;
      }

      return result;
    }

    public boolean isBrokenCheckerExist(int turn) {
      for (Checker checker : brokenCheckerList) {
        if (checker.checkerType == turn) {
          return true;
        }
      }
      return false;
    }

    /**
     * True while at least one die of the current roll is unused.
     */
    public boolean dieControl() {
      for (int i = 0; i < dieList.size(); i++) {
        if (dieList.get(i).isUsable) {
          return true;
        }
      }
      return false;
    }

    /**
     * The parameter order matches the flag fields one to one; invalidate() requires the UI thread.
     */
    public void booleanControl(boolean t_die, boolean t_checker,
        boolean t_column, boolean t_free, boolean s_die,
        boolean s_flash_checker, boolean s_column, boolean s_checker,
        boolean s_t_die) {
      touch_die = t_die;
      touch_checker = t_checker;
      touch_column = t_column;
      touch_free = t_free;
      show_die = s_die;
      show_flash_checker = s_flash_checker;
      show_column = s_column;
      show_checker = s_checker;
      show_touch_die = s_t_die;

      invalidate();
    }

    /**
     * Created on the UI thread with the view, so its messages run there: 0 finishes a die press
     * and 1 changes the turn.
     */
    Handler handler = new Handler() {
      @Override
      public void handleMessage(Message msg) {

        switch (msg.what) {
        case 0:
          diePressedHandle();
          break;
        case 1:
          changeTurnHandler();
          break;
        }
      }
    };
  }

  /**
   * Asks before leaving. On confirm, it closes the selection dialog if it is still open and stops
   * the flash thread.
   */
  public void onBackPressed() {
    AlertDialog dialog = new AlertDialog.Builder(this).create();
    dialog.setMessage("Çıkmak istiyor musunuz?");
    dialog.setButton("Evet", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (playerSelectDialog.isShowing()) {
          playerSelectDialog.dismiss();
        }
        runThread = false;
        gameView.removeAllViews();
        finish();
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
      }
    });
    dialog.setButton2("Hayır", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    dialog.show();

  }

  /**
   * Passes the game mode to the selection dialog; the board stays inert until that dialog is
   * dismissed.
   */
  public void createDialog() {
    if (player == 0) {
      playerSelectDialog = new PlayerSelectDialog(this, 0);
    } else {
      playerSelectDialog = new PlayerSelectDialog(this, 1);
    }
    playerSelectDialog.show();

    playerSelectDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // Guards against a second start when the dialog is dismissed again.
        if (!(thread.isAlive())) {
          thread.start();
        }
        // Enables the die button for two-player games, or in a computer game when black is to
        // move.
        if (player == 1 || (player == 0 && TURN == 2)) {
          gameView.touch_die = true;
          gameView.invalidate();
        }

      }
    });

  }
}
