/*
 * Runs a dialog where the player registers, logs in or out, asks for a password reset, and uploads
 * or downloads saves through a cloud account. Text fields and button click listeners call back
 * into onSubmit, onLostPassword and onDialogResult. These change state and start background work
 * through Game.getInstance().submit, keeping each returned future in a field. update polls those
 * futures about every half second, turns their results into bubble or hint text and state changes,
 * and calls layoutWidgets to put the buttons for the new state on the stage; render draws what
 * matches state. The static cloudSession and pendingMessage are shared by every instance of the
 * screen.
 */
package fi.braretec.jump.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import fi.braretec.framework.Game;
import fi.braretec.framework.Settings2;
import fi.braretec.framework.animation.PartGroup;
import fi.braretec.framework.animation.gen.GeneratedAssetData;
import fi.braretec.framework.animation.gen.Group;
import fi.braretec.framework.library.Locale;
import fi.braretec.framework.library.TextBounds;
import fi.braretec.framework.screen.Dialog;
import fi.braretec.framework.screen.NinePatchFrame;
import fi.braretec.framework.screen.PasswordField;
import fi.braretec.framework.screen.TextField;
import fi.braretec.framework.screen.TextFieldListener;
import fi.braretec.framework.screen.ToggleItem;
import fi.braretec.framework.screen.Widget;
import fi.braretec.jump.ColorPalette;
import fi.braretec.jump.JumpGame;
import fi.braretec.jump.TextLabel;
import fi.braretec.jump.hud.DialogPopup;
import fi.braretec.jump.hud.DialogPopup.DialogPopupType;
import fi.braretec.jump.txts.Texts;
import fi.braretec.jump.txts.Texts.Font;
import fi.braretec.shared.Services.CloudAccount;
import fi.braretec.shared.Services.CloudItem;

import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Screen for registering and logging into a cloud account and for uploading or downloading saves.
 */
public final class CloudAccountScreen extends Dialog implements TextFieldListener {
  /**
   * Result of the running upload or download task; null when none runs. onBack and onDialogResult
   * test it, and update sets it back to null once the task is done.
   */
  Future < Boolean > actionFuture;
  /**
   * Address used by the current login, registration or reset; volatile so that a write is visible
   * across threads.
   */
  volatile String email;
  
  /**
   * Static text that update copies into displayedMessage whenever it differs; render shows it only
   * in LoggedOut. It is volatile so a value set on another thread is seen by update.
   */
  public static volatile String pendingMessage;
  /**
   * Position and wrap width of displayedMessage, worked out in update only when the message
   * changes, so each new message is measured once.
   */
  private float messageX;
  private float messageY;
  private float messageWidth;
  private String displayedMessage;
  /**
   * Dialog result ids for the download and upload confirmations; onDialogResult matches on these values,
   * so the popups that ask must use the same ids.
   */
  static int cloudLoadCode = 12;
  static int cloudSaveCode = 13;
  /**
   * Base text of the progress hint for the running cloud action; update appends zero to three dots
   * to it.
   */
  String actionLabel;
  /**
   * Current phase; update, render, layoutWidgets and onSubmit all branch on it.
   */
  CloudAccountScreen$State state;
  /**
   * Stored credentials shared by all instances; the constructor creates and loads them only when
   * this is still null, and later screens reuse them.
   */
  static CloudCredentials cloudSession;

  private Group background;
  /**
   * Packed colour that render sets on the batch before drawing the account and footer boxes.
   */
  private float tint;
  private String titleText;
  private float titleWidth;
  private float titleX;
  private float titleY;
  private NinePatchFrame footerBox;
  private NinePatchFrame bubbleBox;
  private NinePatchFrame accountBox;
  private BitmapFont font;
  private String bubbleText;
  private String hintText;
  private float bubbleX;
  private float bubbleY;
  private Color bubbleColor;
  private TextField emailField;
  private PasswordField passwordField;
  private PasswordField repeatPasswordField;
  /**
   * tick counts half-second steps, and tick % 4 picks how many dots follow a progress hint;
   * stepTimer gathers frame time until the next step. Setting stepTimer to 1 makes the next update
   * take a step at once, while -0.5 delays the next step to about one second.
   */
  private int tick;
  private float stepTimer;
  CloudAccount services;
  private Widget okButton;
  private Widget loginButton;
  private Widget newUserButton;
  private Widget logoutButton;
  private Widget cloudLoadButton;
  private Widget lostPasswordButton;
  /**
   * Result of a login or registration task, where true means success. update reads it in
   * WaitForLogin and WaitForReqisterResponse, and a null future in either state leads to Error.
   */
  private Future < Boolean > loginFuture;

  private float hintX;
  private float hintY;
  /**
   * Result of the password reset request: the text "ok" counts as success, and any other text is
   * shown after "Error:".
   */
  private Future < String > forgotFuture;

  /**
   * Copy of the constructor's paintAccount flag; it selects larger sizes and offsets (90 instead
   * of 80) and keeps the image buttons instead of text labels.
   */
  private final boolean wideLayout;
  private Widget cloudSaveButton;
  private float accountX;
  private String accountLabel;
  /**
   * Cloud item list requested through refreshCloudList after login; update turns it into
   * lastUploadText.
   */
  private Future < List < CloudItem >> cloudListFuture;
  private String lastUploadText;
  private float lastUploadX;
  private float lastUploadY;
  /**
   * Panel shown while logged in; after login it receives services.isSubscribed() through
   * applyState.
   */
  ToggleItem accountPanel;
  /**
   * Set false when an action starts; while an action exists and this is false, onBack() refuses and
   * shows a message instead.
   */
  volatile boolean confirmed;

  @Override
  public final void onBack() {
    // a running cloud action blocks closing until it has been confirmed
    if (this.actionFuture != null) {
      // With an action pending and not confirmed the method returns without closing. Once
      // confirmed, super.onBack() runs here once.
      if (!confirmed) {
        Texts texts = JumpGame.texts;
        showBubble(Texts.numberToText(1505), this.okButton.getX(), this.okButton.getY() + 100);
        return;
      }
      super.onBack();
      return;
    }

    super.onBack();
  }

  /**
   * Builds every widget, loads stored credentials and picks the first path. With no valid stored
   * email, the new-user listener runs. With an email and a password, a login starts at once. With
   * an email but no password, the login listener runs.
   */
  public CloudAccountScreen(boolean paintAccount) {
    super("noButton", null, null);
    Texts texts = JumpGame.texts;
    accountPanel = new CloudToggleButton(this, Texts.numberToText(1521), JumpGame.texts.getDefaultFont(Texts.Font.Basic), getStage(), new CloudSyncOption(this));
    if (paintAccount)
      accountPanel.setWidth(700);
    else
      accountPanel.setWidth(500);

    accountPanel.setIndent(0, accountPanel.getBounds().position.y + accountPanel.getHeight() / 2);

    // Colour of bubble text.
    this.bubbleColor = ColorPalette.makeColor(250, 1, 1, 255);

    this.tint = ColorPalette.packedColor;
    this.bubbleBox = Game.audio.getNinePatch("popupBox9");
    this.footerBox = Game.audio.getNinePatch("popupBox9");
    this.accountBox = Game.audio.getNinePatch("popupBox9");

    this.wideLayout = paintAccount;

    BitmapFont defautFont = JumpGame.texts.getFont(Texts.Font.Basic, Locale.EN);
    font = JumpGame.texts.getDefaultFont(Texts.Font.Basic);
    float hintOffset = -300;
    // Offsets that centre a 1280 by 720 layout on a larger screen; at 1920 by 1080 they are 320
    // and 180. In windowed mode both become 0.
    float bufferX = (Settings2.width - 1280) / 2;
    float bufferY = (Settings2.height - 720) / 2;
    if (!JumpGame.fullscreen) {
      bufferX = 0;
      bufferY = 0;
    }
    // Fields are centred on x 640, with email at y 410 and each following field 80 lower (330,
    // then 250).
    float fieldY = 360 + 50;
    float fieldX = 640;
    float p = 0;

    // The wide layout widens fields to 300, moves hints further left (-400) and adds padding 5.
    float fieldW = 250;
    if (paintAccount) {
      fieldW = 300;
      hintOffset = -400;
      p = 5;
    }
    float remain = (accountPanel.getWidth());
    // Centres the panel's text on x 640; a 700-wide panel starts at x 290 plus bufferX.
    accountPanel.setTextPosition(640 - remain / 2 + bufferX, 150 + bufferY);
    emailField = new TextField(defautFont, Game.getInstance().getInputHandler(), paintAccount);
    emailField.setHint("Email:");
    emailField.setHintOffset(hintOffset, 10);
    // Padding is minus half the field width: -125 for 250, -150 for 300.
    emailField.setPadding((int) - (fieldW / 2), p);
    emailField.showPopup("smallBox1", fieldW, 50);
    emailField.setListener(this);
    emailField.setLowercase(true);
    emailField.setWrapWidth(fieldW);
    emailField.setPosition(fieldX + bufferX, fieldY + bufferY);

    passwordField = new PasswordField(defautFont, Game.getInstance().getInputHandler(), paintAccount);
    passwordField.setHint("Password:");
    passwordField.setHintOffset(hintOffset, 10);
    passwordField.setPadding((int) - (fieldW / 2), p);
    passwordField.showPopup("smallBox1", fieldW, 50);
    passwordField.setListener(this);
    passwordField.setWrapWidth(fieldW);
    passwordField.setPosition(fieldX + bufferX, fieldY - 80 + bufferY);

    repeatPasswordField = new PasswordField(defautFont, Game.getInstance().getInputHandler(), paintAccount);
    repeatPasswordField.setHint("Repeat Password:");
    repeatPasswordField.setHintOffset(hintOffset, 10);
    repeatPasswordField.setPadding((int) - (fieldW / 2), p);
    repeatPasswordField.showPopup("smallBox1", fieldW, 50);
    repeatPasswordField.setListener(this);
    repeatPasswordField.setWrapWidth(fieldW);
    repeatPasswordField.setPosition(fieldX + bufferX, fieldY - 80 - 80 + bufferY);

    // Tints all three field boxes with the unfocused colour before any of them is used.
    this.onFocusChanged(false, emailField);
    this.onFocusChanged(false, this.passwordField);
    this.onFocusChanged(false, this.repeatPasswordField);

    // Buttons start at 0,0; layoutWidgets gives them their real positions.
    okButton = new Widget(0, 0, "yesButton");
    okButton.setClickListener(new CloudWaitClickListener(this));
    loginButton = new Widget(0, 0, "loginButton");
    loginButton.setClickListener(new LogoutClickListener(this));
    logoutButton = new Widget(0, 0, "logoutButton");
    logoutButton.setClickListener(new RegisterPromptClickListener(this));

    newUserButton = new Widget(0, 0, "newuserButton");
    newUserButton.setClickListener(new RegisterClickListener(this));
    cloudLoadButton = new Widget(0, 0, "cloudloadButton");
    cloudLoadButton.setClickListener(new PasswordPromptClickListener(this));
    cloudSaveButton = new Widget(0, 0, "cloudsaveButtonB");
    cloudSaveButton.setClickListener(new EmailPromptClickListener(this));
    lostPasswordButton = new Widget(0, 0, "lostpasswordButton");
    lostPasswordButton.setClickListener(new BackClickListener(this));

    // In the narrow layout, each image button is taken off the stage and replaced by a text label
    // with an icon that keeps the same click listener.
    if (!paintAccount) {
      TextLabel b = new TextLabel(0, 0, "OkButtonPC");
      b.setText("submit");
      removeActorFromStack(okButton);
      b.setIcon(Game.audio.getAnimation("okIconPC", false));
      b.setClickListener(okButton.getClickListener());
      okButton = b;
      b = new TextLabel(0, 0, "OkButtonPC");
      b.setText("login");
      removeActorFromStack(loginButton);
      b.setIcon(Game.audio.getAnimation("loginPC", false));
      b.setClickListener(loginButton.getClickListener());
      loginButton = b;
      b = new TextLabel(0, 0, "OkButtonPC");
      b.setText("logout");
      removeActorFromStack(logoutButton);

      b.setIcon(Game.audio.getAnimation("logoutPC", false));
      b.setClickListener(logoutButton.getClickListener());
      logoutButton = b;

      b = new TextLabel(0, 0, "OkButtonPC");
      b.setText("register");
      removeActorFromStack(newUserButton);

      b.setIcon(Game.audio.getAnimation("newuserPC", false));
      b.setClickListener(newUserButton.getClickListener());
      newUserButton = b;

      b = new TextLabel(0, 0, "OkButtonPC");
      b.setText("download");
      removeActorFromStack(cloudLoadButton);

      b.setIcon(Game.audio.getAnimation("cloudloadPC", false));
      b.setClickListener(cloudLoadButton.getClickListener());
      cloudLoadButton = b;

      b = new TextLabel(0, 0, "OkButtonPC");
      b.setText("upload");
      removeActorFromStack(cloudSaveButton);

      b.setIcon(Game.audio.getAnimation("cloudsavePC", false));
      b.setClickListener(cloudSaveButton.getClickListener());
      cloudSaveButton = b;

      b = new TextLabel(0, 0, "OkButtonPC");
      b.setText("reset");
      removeActorFromStack(lostPasswordButton);

      b.setIcon(Game.audio.getAnimation("lostpasswordPC", false));
      b.setClickListener(lostPasswordButton.getClickListener());
      lostPasswordButton = b;
    }

    // Service client used here for logout, subscription state and the account email.
    services = new CloudAccount("YOUR_APP_ID", "YOUR_APP_SECRET");

    // Credentials are loaded from storage only once, for the first screen built.
    if (cloudSession == null) {
      cloudSession = new CloudCredentials();
      cloudSession.loadCredentials();
    }

    // A missing or malformed stored email leads to the new-user path; a valid one fills the email
    // field.
    if (cloudSession.username == null || !isValidEmail(cloudSession.username)) {
      newUserButton.getClickListener().clicked();
    }
    else {

      this.email = cloudSession.username;
      String password = cloudSession.getPassword();
      emailField.setText(email);

      if (email != null && password != null) {
        beginLogin();
        // Runs after beginLogin so that the WaitForLogin layout applies.
        layoutWidgets();
      }
      else {
        loginButton.getClickListener().clicked();
      }
    }

    if (background != null) {
      background.finish();
    }

    // Picks the generated background asset by id; editor mode uses a different one.
    String gen = "506";
    if (JumpGame.editorMode) {
      gen = "1287";
    }

    background = Game.audio.getGen(gen).generate();
    // Centres the background on the screen.
    background.transform(Settings2.halfWidth, Settings2.halfHeight, 1, 1, 0);
    // The title wraps at 1000 wide, or 770 in the narrow layout, and is centred on x 640.
    titleWidth = 1000;
    if (!paintAccount)
      titleWidth = 1000 - 230;
    Texts texts2 = JumpGame.texts;
    this.titleText = Texts.numberToText(1504);

    TextBounds titleBounds = TextBounds.measureWrapped(font, titleText, titleWidth);

    this.titleX = 640 + bufferX - titleBounds.width / 2;
    if (paintAccount) {
      titleY = 680 + bufferY;
    }
    else {
      titleY = 580 + bufferY;
    }

    // The footer box sits behind the title, 40 larger than the text in each direction but at least
    // 1029 wide (804 in the narrow layout); a 900-wide title gives 940, which is raised to 1029.
    this.footerBox.setOffsetF(640 + bufferX, this.titleY - titleBounds.height / 2);
    float amount = titleBounds.width + 40;

    if (paintAccount) {
      if (amount < 1029) amount = 1029;
    }
    else {
      if (amount < 804) amount = 804;
    }
    this.footerBox.setFrameSize(amount, titleBounds.height + 40);

  }

  /**
   * Asks the player to confirm a password reset for the typed email, and acts only in LoggedOut;
   * an invalid address shows a bubble instead. The answer arrives in onDialogResult with id 3214.
   */
  protected final void onLostPassword() {
    // The bubble goes 80 units above okButton, or 90 in the wide layout.
    float inc = 80;
    if (wideLayout) inc = 90;
    
    if (state == CloudAccountScreen$State.LoggedOut) {
      email = emailField.getText();
      if (!isValidEmail(email)) {
        Texts texts = JumpGame.texts;
        showBubble(Texts.numberToText(1506), okButton.getX(), okButton.getY() + inc);
        return;
      }
      
      DialogPopup popup = new DialogPopup(DialogPopup.DialogPopupType.Question);
      Texts texts = JumpGame.texts;
      popup.addText(Texts.numberToText(1507) + "\r\n"+ email);
      this.pushScreen("", 3214, popup);
    }
  }

  // 3214 confirms a password reset, 1039 confirms logging out
  @Override
  protected final void onDialogResult(boolean result, int id) {
    // Only a positive answer acts; a negative answer does nothing for any id.
    float offset = 80;
    if (wideLayout) offset = 90;
    
    if (result) {
      if (id == 3214) {
        if (isValidEmail(email)) {
          Texts texts = JumpGame.texts;
          showHint(Texts.numberToText(1508), okButton.getX(), offset + okButton.getY());
          // The reset request runs in the background; update shows its outcome once forgotFuture
          // is done.
          forgotFuture = Game.getInstance().submit(new AccountLoadTask(this));
        }
      }
      else if (id == 1039) {
        // Logout passes null to saveCredentials where onSubmit passes the password, then returns
        // to LoggedOut and clears both messages.
        this.services.logout();
        cloudSession.saveCredentials(null);
        state = CloudAccountScreen$State.LoggedOut;
        this.showBubble(null, 0, 0);
        this.showHint(null, 0, 0);
        this.layoutWidgets();
      }
      else if (id == cloudSaveCode) {
        if (state == CloudAccountScreen$State.LoggedIn) {
          if (actionFuture != null) {
            this.showCloudBusy();
          }
          else {
            Texts texts = JumpGame.texts;
            actionLabel = Texts.numberToText(1511);
            this.tick = 0;
            stepTimer = 1;
            this.showBubble(null, 0, 0);
            this.confirmed = false;
            actionFuture = Game.getInstance().submit(new CloudCallable(this));
          }
        }
      }
      else if (id == cloudLoadCode) {
        if (state == CloudAccountScreen$State.LoggedIn) {
          if (actionFuture != null) {
            this.showCloudBusy();
          }
          else {           
            Texts texts = JumpGame.texts;
            actionLabel = Texts.numberToText(1510);
            this.tick = 0;
            stepTimer = 1;
            this.showBubble(null, 0, 0);
            this.confirmed = false;
            actionFuture = Game.getInstance().submit(new CloudSaveTask(this));
          }
        }

      }
    }
  }

  /**
   * The bubble goes at a fixed y of 500 rather than relative to okButton.
   */
  final void showCloudBusy() {
    Texts texts = JumpGame.texts;
    showBubble(Texts.numberToText(1509), okButton.getX(), 500);
  }

  /**
   * Handles a submit in Register and LoggedOut; in any other state it only deactivates the fields.
   */
  protected final void onSubmit() {
    String s1 = emailField.getText();
    String s2 = passwordField.getText();
    String s3 = repeatPasswordField.getText();
    
    float offset = 80;
    if (wideLayout) offset = 90;
    // the form is sent: no field keeps the focus, so that the next click into one focuses it
    for (TextField f : new TextField[] { emailField, passwordField, repeatPasswordField }) {
      f.deactivate();
      onFocusChanged(false, f);
    }
    
    switch (state) {
    case Register:
      // Register checks in this order: a valid email, both passwords present, the two matching,
      // then a length of at least 5, so "abcd" is refused. The first failing check sets the
      // bubble.
      if (!isValidEmail(s1)) {
        Texts texts = JumpGame.texts;
        showBubble(Texts.numberToText(1506), okButton.getX(), offset + okButton.getY());
        return;
      }
      if (s2 == null || s3 == null) {
        this.showBubble("insert password", okButton.getX(), offset + okButton.getY());
      }
      else if (!s2.equals(s3)) {
        Texts texts = JumpGame.texts;
        this.showBubble(Texts.numberToText(1512), okButton.getX(), offset + okButton.getY());
      }
      else {
        if (s2.length() < 5) {
          this.showBubble("password must be at least 5 characters", okButton.getX(), offset + okButton.getY());
        }
        else {
          this.showBubble(null, 0, 0);
          this.showHint(null, 0, 0);
          // The wait state starts, and okButton leaves the stage until update reports the outcome.
          state = CloudAccountScreen$State.WaitForReqisterResponse;
          this.removeActorFromStack(okButton);

          email = s1;
          // Registration runs in the background with the password; update reads loginFuture in
          // WaitForReqisterResponse.
          loginFuture = Game.getInstance().submit(new CredentialCheckCallable(this, s2));
        }
      }

      break;
    case LoggedOut:
      // The typed email is stored in the session even if the password is then refused.
      email = s1;
      cloudSession.username = email;
      if (s2 == null || s2.length() < 5) {
        this.showBubble("password must be at least 5 characters", okButton.getX(), offset + okButton.getY());
      }
      else {
        passwordField.clear();
        repeatPasswordField.clear();
        // The password is saved with the credentials before the login starts, and both password
        // fields are emptied.
        cloudSession.saveCredentials(s2);
        this.beginLogin();
        // These buttons stay off the stage while waiting; layoutWidgets puts the right ones back
        // after the outcome.
        this.removeActorFromStack(okButton);
        this.removeActorFromStack(this.newUserButton);
        this.removeActorFromStack(this.lostPasswordButton);
        this.showHint(null, 0, 0);
        this.showBubble(null, 0, 0);
      }
      break;
    }
  }

  @Override
  protected final void onHide() {
    super.onHide();
    emailField.attachInput();
  }

  private static boolean isValidEmail(String email) {
    if (email == null) return false;
    if (!email.contains("@")) return false;
    if (!email.contains(".")) return false;
    if (email.toLowerCase(java.util.Locale.ENGLISH).trim().contains(" ")) return false;
    return true;
  }

  @Override
  protected final void update(float delta) {
    this.emailField.update(delta);
    this.passwordField.update(delta);
    this.repeatPasswordField.update(delta);

    background.update(delta);
    stepTimer += delta;
    if (stepTimer > 0.5f) {
      // The reset result is read once done, and the future is cleared even if get throws, so its
      // message shows only once.
      if (forgotFuture != null) {
        if (forgotFuture.isDone()) {
          float offset = 80;
          if (wideLayout) offset = 90;
          
          try {
            final String string = forgotFuture.get();
            if ("ok".equals(string)) {
              Texts texts = JumpGame.texts;
              showHint(Texts.numberToText(1515), okButton.getX(), offset + okButton.getY());
              showBubble(null, 0, 0);
            }
            else {
              showHint(null, 0, 0);
              showBubble("Error:" + string, okButton.getX(), offset + okButton.getY());
            }
          }
          catch (InterruptedException e1) {
            e1.printStackTrace();
          }
          catch (ExecutionException e1) {
            e1.printStackTrace();
          }
          forgotFuture = null;
        }
      }

      tick++;
      stepTimer = 0;
      
      float bufferX = (Settings2.width - 1280) / 2;
      float bufferY = (Settings2.height - 720) / 2;
      float loginX = okButton.getX();
      float loginY = 360 + bufferY;
      if (!JumpGame.fullscreen) {
        bufferX = 0;
        bufferY = 0;
      }
      
      // A new pendingMessage is measured once and centred near the bottom: a text 400 wide and 60
      // high gets x 440 plus bufferX and y 80.
      if (pendingMessage != null) {
        if (!pendingMessage.equals(displayedMessage)) {
          displayedMessage = CloudAccountScreen.pendingMessage;
          messageX = 640;
          messageY = 50;
          messageWidth = 1000;
          if (wideLayout) {
            messageX = 640 - 50;
            messageWidth = 1000 - 100;
          }
          final TextBounds measureWrapped = TextBounds.measureWrapped(font, displayedMessage, messageWidth);
          messageX = bufferX + messageX - measureWrapped.width / 2;
          messageY = +measureWrapped.height / 2 + messageY;
        }
      }
      
      float inc = 80;
      if (wideLayout) inc = 90;
      
      // Register, LoggedOut and Error have no work here.
      switch (state) {

      case WaitForLogin:
        // The wait text gains one more dot each step and starts over after three.
        if (tick % 4 == 0) {
          Texts texts = JumpGame.texts;
          showHint(Texts.numberToText(1516), loginX, loginY);
        }
        if (tick % 4 == 1) {
          Texts texts = JumpGame.texts;
          showHint(Texts.numberToText(1516) + ".", loginX, loginY);
        }
        if (tick % 4 == 2) {
          Texts texts = JumpGame.texts;
          showHint(Texts.numberToText(1516) + "..", loginX, loginY);
        }
        if (tick % 4 == 3) {
          Texts texts = JumpGame.texts;
          showHint(Texts.numberToText(1516) + "...", loginX, loginY);
        }
        if (loginFuture != null) {
          if (loginFuture.isDone()) {
            try {
              final Boolean string = loginFuture.get();
              // loginFuture is cleared before the result is handled. If get throws, it stays set,
              // so the check below falls back to LoggedOut with a generic bubble.
              loginFuture = null;
              if (string) {
                this.showHint(null, 0, 0);
                state = CloudAccountScreen$State.LoggedIn;
                layoutWidgets();
                refreshCloudList();
                accountPanel.applyState(services.isSubscribed());
                // After login, the panel is placed relative to the account box, which
                // layoutWidgets has just sized.
                accountPanel.setPosition(this.accountBox.getOffsetX() - accountPanel.getWidth() / 2 + 70, accountPanel.getBounds().position.y);
                Texts texts = JumpGame.texts;
                this.accountLabel = Texts.numberToText(1517) + " " + this.services.getEmail();

                final float measure = TextBounds.measure(this.font, this.accountLabel).width / 2;
                this.accountX = this.accountBox.getOffsetX() - measure;
              }
              else {
                state = CloudAccountScreen$State.LoggedOut;
                layoutWidgets();
                Texts texts = JumpGame.texts;
                this.showBubble(Texts.numberToText(1518), okButton.getX(), inc + okButton.getY());
              }
            }
            catch (InterruptedException e1) {
              e1.printStackTrace();
            }
            catch (ExecutionException e1) {
              e1.printStackTrace();
            }
            if (loginFuture != null) {
              loginFuture = null;
              state = CloudAccountScreen$State.LoggedOut;
              layoutWidgets();
              this.showBubble("something went wrong", okButton.getX(), inc + okButton.getY());
            }
          }
        }
        else {
          // A wait state without a future ends in Error, which has no case in update, render,
          // layoutWidgets or onSubmit.
          showBubble("something went wrong", loginX, loginY);
          state = CloudAccountScreen$State.Error;
        }

        break;
      case WaitForReqisterResponse:
        if (tick % 4 == 0) {
          Texts texts = JumpGame.texts;
          showHint(Texts.numberToText(1508), loginX, loginY);
        }

        if (tick % 4 == 1) {
          Texts texts = JumpGame.texts;
          showHint(Texts.numberToText(1508) + ".", loginX, loginY);
        }

        if (tick % 4 == 2) {
          Texts texts = JumpGame.texts;
          showHint(Texts.numberToText(1508) + "..", loginX, loginY);
        }

        if (tick % 4 == 3) {
          Texts texts = JumpGame.texts;
          showHint(Texts.numberToText(1508) + "...", loginX, loginY);
        }

        if (loginFuture != null) {
          if (loginFuture.isDone()) {
            try {
              final Boolean string = loginFuture.get();
              loginFuture = null;
              // Success starts a login with the stored email and clears the passwords. With
              // stepTimer at -0.5 and tick at 0, the success hint stays for about a second before
              // the login hint replaces it.
              if (string) {
                this.showHint("success, logging in", loginX, loginY);
                this.beginLogin();
                passwordField.clear();
                repeatPasswordField.clear();
                stepTimer = -0.5f;
                tick = 0;
              }
              else {
                state = CloudAccountScreen$State.Register;
                layoutWidgets();

                this.showBubble("failed to register", okButton.getX(), inc + okButton.getY());

              }
            }
            catch (InterruptedException | ExecutionException e1) {
              e1.printStackTrace();
              loginFuture = null;
              state = CloudAccountScreen$State.Register;
              layoutWidgets();
              this.showBubble("failed to register", okButton.getX(), inc + okButton.getY());
            }
          }
        }
        else {
          showBubble("something went wrong", loginX, loginY);
          state = CloudAccountScreen$State.Error;
        }

        break;
      case LoggedIn:
        final float afterCloud = 280 + bufferY;
        final float x2 = accountBox.getOffsetX();
        // While an action runs, the cloud list is not read; it waits until actionFuture is
        // cleared.
        if (actionFuture != null) {
          if (actionFuture.isDone()) {
            try {
              // Success or failure stays as the hint until another hint replaces it; if get
              // throws, no hint is set and the future is still cleared.
              final Boolean string = actionFuture.get();
              if (string) {
                this.showHint("Success", x2, afterCloud);
              }
              else this.showHint("Action failed", x2, afterCloud);

            }
            catch (InterruptedException e1) {
              e1.printStackTrace();
            }
            catch (ExecutionException e1) {
              e1.printStackTrace();
            }
            actionFuture = null;
          }
          else {
            // An unset label is shown as empty text rather than the word null.
            if (actionLabel == null) actionLabel = "";
            if (tick % 4 == 0) {
              this.showHint(actionLabel, x2, afterCloud);
            }

            if (tick % 4 == 1) {
              this.showHint(actionLabel + ".", x2, afterCloud);
            }

            if (tick % 4 == 2) {
              this.showHint(actionLabel + "..", x2, afterCloud);
            }

            if (tick % 4 == 3) {
              this.showHint(actionLabel + "...", x2, afterCloud);
            }
          }
        }
        else {
          if (cloudListFuture != null) {
            if (cloudListFuture.isDone()) {
              try {
                List < CloudItem > ls = cloudListFuture.get();
                StringBuilder b = new StringBuilder();

                // Each item adds "Last upload", its date and a space; the text is centred on the
                // account box at cloudLoadButton's height. An empty list sets a fixed text but
                // leaves lastUploadX and lastUploadY as they were.
                if (ls.size() > 0) {

                  for (CloudItem i : ls) {
                    b.append("Last upload");
                    b.append(" ");
                    b.append(new Date(i.modified));
                    b.append(" ");
                  }

                  lastUploadText = b.toString();
                  final TextBounds measure = TextBounds.measure(font, lastUploadText);
                  lastUploadX = accountBox.getOffsetX() - measure.width / 2;
                  lastUploadY = cloudLoadButton.getY();
                }
                else {
                  lastUploadText = "No cloud data found";
                }
              }
              catch (InterruptedException e1) {
                e1.printStackTrace();
              }
              catch (ExecutionException e1) {
                e1.printStackTrace();
              }
              cloudListFuture = null;

            }
          }
        }
        break;
      }
    }
  }

  /**
   * update reads this future only while LoggedIn and no action runs.
   */
  final void refreshCloudList() {
    cloudListFuture = Game.getInstance().submit(new CloudStatusCallable(this));
  }

  /**
   * State and future are set together, because update treats WaitForLogin without loginFuture as
   * an error.
   */
  private void beginLogin() {
    this.state = CloudAccountScreen$State.WaitForLogin;
    loginFuture = Game.getInstance().submit(new CloudLoadCallable(this));
  }

  @Override
  public final void render() {
    renderer.clear(1f);
    SpriteBatch batch = renderer.begin();
    this.background.draw(batch);

    switch (state) {
    case Register:
      emailField.draw(batch);
      passwordField.draw(batch);
      repeatPasswordField.draw(batch);
      break;
    case LoggedIn:
      batch.setPackedColor(tint);
      accountBox.draw(batch);

      this.accountPanel.draw(batch);
      // The account label is drawn at the height of cloudSaveButton.
      this.font.draw(batch, this.accountLabel, this.accountX, cloudSaveButton.getY());

      if (lastUploadText != null) this.font.draw(batch, this.lastUploadText, this.lastUploadX, lastUploadY);

      break;
    case LoggedOut:
      emailField.draw(batch);
      passwordField.draw(batch);

      if (displayedMessage != null) {
          this.font.draw(batch, displayedMessage, messageX, messageY, messageWidth, 8, true);
      }
      break;
    }

    batch.setPackedColor(tint);
    footerBox.draw(batch);
    this.font.setColor(Color.WHITE);
    this.font.draw(batch, titleText, titleX, titleY, titleWidth, 8, true);
    // Resets the batch colour before the texts, whose colour comes from the font.
    batch.setPackedColor(PartGroup.WHITE_BITS);
    if (this.bubbleText != null) {
      this.font.setColor(this.bubbleColor);
      this.font.draw(batch, bubbleText, bubbleX, bubbleY);
    }
    if (this.hintText != null) {
      this.font.setColor(Color.WHITE);
      if (state != CloudAccountScreen$State.LoggedIn)
        this.font.draw(batch, this.hintText, hintX, hintY);
      else
        this.font.draw(batch, this.hintText, hintX, hintY);
    }
    drawActors();

    renderer.batch.end();
  }

  /**
   * Null hides the bubble; otherwise the text is centred on x and drawn at y, so a 200-wide text
   * at x 640 starts at 540.
   */
  final void showBubble(String string, float x, float y) {
    this.bubbleText = string;
    if (string != null) {
      this.bubbleX = x - TextBounds.measure(font, string).width / 2;
      this.bubbleY = y;
    }
  }

  /**
   * Null hides the hint; otherwise the text is centred on x and drawn at y.
   */
  final void showHint(String string, float x, float y) {
    this.hintText = string;
    if (string != null) {
      final TextBounds measure = TextBounds.measure(font, string);
      this.hintX = x - measure.width / 2;
      this.hintY = y;
      if (wideLayout) {
        this.bubbleBox.setFrameSize(measure.width + 50, measure.height + 80);
        this.bubbleBox.setOffsetF(x, y - 10);
      }
      else {
        this.bubbleBox.setFrameSize(measure.width + 40, measure.height + 40);
        this.bubbleBox.setOffsetF(x, y);
      }
    }
  }

  @Override
  public final void open(String string, int id) {
    super.open(string, id);
    float bufferX = (Settings2.width - 1280) / 2;
    float bufferY = (Settings2.height - 720) / 2;
    if (!JumpGame.fullscreen) {
      bufferX = 0;
      bufferY = 0;
    }
    if (wideLayout) {
      yesButton.setPosition2(bufferX + 1280 - 200, bufferY + 100);
    }
    else {
      yesButton.setPosition2(bufferX + 970, bufferY + 100);
    }
    yesButton.setClickListener(new CloudLoginClickListener(this));
    addActorToStack(okButton);

    if (!this.wideLayout) {
      TextLabel l = new TextLabel(0, 0, "OkButtonPC");
      l.setText("ok");
      removeActorFromStack(yesButton);
      l.setIcon(Game.audio.getAnimation("okIconPC", false));
      // The label takes over the listener and position before it replaces yesButton.
      l.setClickListener(yesButton.getClickListener());
      l.setPosition2(yesButton.getX(), yesButton.getY());
      yesButton = l;

      addActorToStack(yesButton);
    }
    layoutWidgets();
  }

  /**
   * Takes every button and field box off the stage, then adds back only those for the current
   * state, so each call starts from none of them shown. WaitForLogin only moves okButton without
   * adding it; WaitForReqisterResponse and Error show none of them.
   */
  final void layoutWidgets() {
    float off = 0;
    float bufferX = (Settings2.width - 1280) / 2;
    float bufferY = (Settings2.height - 720) / 2;

    removeActorFromStack(okButton);
    removeActorFromStack(newUserButton);
    removeActorFromStack(loginButton);
    removeActorFromStack(logoutButton);
    removeActorFromStack(cloudLoadButton);
    removeActorFromStack(cloudSaveButton);
    removeActorFromStack(lostPasswordButton);

    removeActorFromStack(emailField.getPopup());
    removeActorFromStack(passwordField.getPopup());
    removeActorFromStack(repeatPasswordField.getPopup());
    // Vertical step between stacked buttons.
    float buttonBuffer = 70;
    if (wideLayout) buttonBuffer = 100;
    // In windowed mode, bufferX becomes 0 and off stays 0; in fullscreen, off takes bufferY.
    if (!JumpGame.fullscreen) {
      bufferX = 0;
    }
    else {
      off = bufferY;
    }
    switch (state) {

    case Register:
      addActorToStack(emailField.getPopup());
      addActorToStack(passwordField.getPopup());
      addActorToStack(repeatPasswordField.getPopup());

      // Submit is centred on x 640 on yesButton's row; the login button sits one step above
      // yesButton, for example at y 170 when yesButton is at 100 in the narrow layout.
      addActorToStack(okButton);
      okButton.setPosition2(bufferX + 640, yesButton.getY());

      addActorToStack(loginButton);
      loginButton.setPosition2(yesButton.getX(), yesButton.getY() + buttonBuffer);

      Texts texts = JumpGame.texts;
      showHint(Texts.numberToText(1513), okButton.getX(), buttonBuffer + emailField.getPopup().getY());

      break;
    case LoggedOut:
      addActorToStack(emailField.getPopup());
      addActorToStack(passwordField.getPopup());

      addActorToStack(newUserButton);
      // The new-user button goes one step and the lost-password button two steps above yesButton;
      // okButton is centred on the new-user row.
      newUserButton.setPosition2(yesButton.getX(), yesButton.getY() + buttonBuffer);

      addActorToStack(okButton);
      okButton.setPosition2(bufferX + 640, this.newUserButton.getY());

      addActorToStack(lostPasswordButton);
      lostPasswordButton.setPosition2(yesButton.getX(), yesButton.getY() + buttonBuffer * 2);

      Texts texts2 = JumpGame.texts;
      showHint(Texts.numberToText(1514), okButton.getX(), buttonBuffer + emailField.getPopup().getY());

      break;
    case WaitForLogin:
      okButton.setPosition2(bufferX + 640, buttonBuffer + yesButton.getY());
      removeActorFromStack(emailField.getPopup());
      removeActorFromStack(passwordField.getPopup());
      removeActorFromStack(repeatPasswordField.getPopup());
      break;
    case LoggedIn:
      addActorToStack(logoutButton);
      logoutButton.setPosition2(yesButton.getX(), yesButton.getY() + buttonBuffer);

      addActorToStack(cloudLoadButton);
      // Download sits at y 390 plus off, with upload one step above it. The account box spans from
      // yesButton to the upload button: in the narrow windowed layout (yesButton at 970,100;
      // upload at 460), the length is 360, so the box is centred at 560,280 and is 640 by 410.
      cloudLoadButton.setPosition2(yesButton.getX(), 390 + off);

      addActorToStack(cloudSaveButton);
      cloudSaveButton.setPosition2(cloudLoadButton.getX(), cloudLoadButton.getY() + buttonBuffer);

      final float length = cloudSaveButton.getY() - yesButton.getY();

      if (wideLayout) {
        accountBox.setOffsetF(yesButton.getX() - 62 - 445, yesButton.getY() + length / 2);
        accountBox.setFrameSize(890, length + 90);
      }
      else {
        accountBox.setOffsetF(yesButton.getX() - 90 - 320, yesButton.getY() + length / 2);

        accountBox.setFrameSize(640, length + 50);
      }
      break;

    }

  }

  @Override
  public final void onTextChanged() {
    // Any edit hides the bubble.
    showBubble(null, 0, 0);
  }

  @Override
  public final void onEnter(TextField f) {
    f.deactivate();
    if (f == emailField) {
      passwordField.activate();
    }
    else if (f == passwordField) {
      if (state == CloudAccountScreen$State.Register)
        repeatPasswordField.activate();
      else
        emailField.activate();
    }
    else if (f == repeatPasswordField) {
      emailField.activate();
    }

  }

  @Override
  public final void onFocusChanged(boolean focus, TextField f) {
    Color color = ColorPalette.enemyColor;
    Color fc = ColorPalette.friendlyColor;

    if (focus) {
      if (emailField != f) {
        emailField.deactivate();
        emailField.getPopup().setTint(color.r, color.g, color.b, color.a);
      }
      if (passwordField != f) {
        passwordField.deactivate();
        passwordField.getPopup().setTint(color.r, color.g, color.b, color.a);
      }
      if (repeatPasswordField != f) {
        repeatPasswordField.deactivate();
        repeatPasswordField.getPopup().setTint(color.r, color.g, color.b, color.a);
      }

      f.getPopup().setTint(fc.r, fc.g, fc.b, fc.a);

    }
    else {
      f.getPopup().setTint(color.r, color.g, color.b, color.a);
    }

  }

}
