
/*
 * Runs the administrator settings flow on the device panel. show() opens a password dialog, and
 * actionPerformed is registered as the listener of both dialogs through initialize(this); it
 * routes each button by its name. A matching password unlocks the navigator and opens the
 * administration dialog. That dialog's OK saves server details, then either re-runs initialization
 * on a background thread behind a progress dialog or moves the navigator on from
 * NAVIGATOR_NOSTATE. The two dialog fields hold the open dialogs and are set to null once
 * disposed, so the dispose methods can be called again without effect.
 */
import jp.co.ricoh.dsdk.panel.Button;
import jp.co.ricoh.dsdk.panel.Buzzer;
import jp.co.ricoh.dsdk.panel.event.ActionEvent;
import jp.co.ricoh.dsdk.panel.event.ActionListener;

public class ServerSettingsManager implements ActionListener {

  AdministrationDialog dlgAdministration = null;
  Navigator navigator;
  AdminLoginDialog dlgAdminLogin = null;

  public ServerSettingsManager(Navigator nav) {
    navigator = nav;
  }

  public void show() {
    try {
      dlgAdminLogin = new AdminLoginDialog(AbacusTracking.getManager().rootFrame);
      dlgAdminLogin.initialize(this);
      dlgAdminLogin.show();
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  public void showAdministration() {
    try {
      dlgAdministration = new AdministrationDialog(AbacusTracking.getManager().rootFrame, AbacusTracking.getManager());
      dlgAdministration.initialize(this);
      dlgAdministration.show();
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  public void disposeAdministration() {
    try {
      if (dlgAdministration != null) {
        dlgAdministration.removeAll();
        dlgAdministration.dispose();
        // Detaching the dialog from its owner after dispose takes it out of the root frame.
        // Nulling the field makes a second call skip the whole block.
        dlgAdministration.getOwner().remove(dlgAdministration);
        dlgAdministration = null;
      }
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  public void dispose() {
    try {
      if (dlgAdminLogin != null) {
        dlgAdminLogin.removeAll();
        dlgAdminLogin.dispose();
        dlgAdminLogin.getOwner().remove(dlgAdminLogin);
        dlgAdminLogin = null;
      }
    } catch (Exception err) {
      err.printStackTrace();
    }
  }

  public void actionPerformed(ActionEvent evt) {
    try {
      Button btn = (Button) evt.getSource();

      boolean changed = false;

      if (btn.getName().equals("AdminLoginOK")) {
        String sPassword = dlgAdminLogin.getAdminPassword();
        // The password is read before dispose(), because dispose() sets dlgAdminLogin to null and
        // a later read would fail on the null field.
        dispose();


        if (AbacusTracking.DEFAULT_ADMIN_PASSWORD.equals(sPassword)) {
          navigator.lockDevice(false);
          this.showAdministration();
        } else if (!"".equals(sPassword)) {
          AbacusTracking.getManager().beep(Buzzer.Beep.KEY_REJECT);
        }


      } else if (btn.getName().equals("AdministrationOK")) {

        SessionManager sMgr = AbacusTracking.getManager();

        // Names and ports are compared ignoring case, so changing only the letter case counts as
        // unchanged and does not trigger reinitialization.
        if (!sMgr.serverName.equalsIgnoreCase(dlgAdministration.getServerName())
                || !sMgr.serverPort.equalsIgnoreCase(dlgAdministration.getServerPort())) {

          sMgr.saveServerDetails(dlgAdministration.getServerName(), dlgAdministration.getServerPort());
          changed = true;
        }
        // Satellite details are saved on every OK, whether or not the main server details changed.
        sMgr.saveSatelliteServerDetails(dlgAdministration.getSatelliteServerName(),
                dlgAdministration.getSatelliteServerPort());

        dispose();
        disposeAdministration();

        if (changed) {
          ProgressDialog dlg = new ProgressDialog(AbacusTracking.getManager().rootFrame, AbacusTracking.getManager());
          dlg.setMessage(AbacusTracking.Resources.getString("MSG_INIT_WAIT"));
          dlg.show();

          // Initialization runs on its own thread so this handler returns while the progress
          // dialog stays up; the dialog is handed to InitializerThread.
          Thread thread = new Thread(new InitializerThread(navigator, dlg));
          thread.start();
        } else {
          navigator.Next(AbacusTracking.NAVIGATOR_NOSTATE);
        }
      } else if (btn.getName().equals("RefreshCacheOK")) {

        // Refresh compares nothing and always closes both dialogs and reinitializes.
        dispose();
        disposeAdministration();

        ProgressDialog dlg = new ProgressDialog(AbacusTracking.getManager().rootFrame, AbacusTracking.getManager());
        dlg.setMessage(AbacusTracking.Resources.getString("MSG_REFRESH_WAIT"));
        dlg.show();

        Thread thread = new Thread(new InitializerThread(navigator, dlg));
        thread.start();

      } else {

        // Any other button, such as cancel, closes both dialogs and moves the navigator on from NAVIGATOR_NOSTATE.
        dispose();
        disposeAdministration();
        navigator.Next(AbacusTracking.NAVIGATOR_NOSTATE);
      }
    } catch (Exception err) {
      err.printStackTrace();
    }
  }
}
