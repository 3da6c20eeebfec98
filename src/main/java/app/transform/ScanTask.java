package app.transform;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.TimerTask;

import app.auth.LocalAuthFilter;
import app.auth.ServerAuthChecker;
import app.auth.model.AuthResult;

/**
 * While no pen is connecting or connected, lines up the paired devices that pass the pen
 * authorization check (the local cache first, the vendor's server for the ones it has no answer
 * for) and tries the next of them.
 */
class ScanTask extends TimerTask {
    private final CalibrationEngine engine;

    ScanTask(CalibrationEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        if (engine.isConnectingOrConnected()) {
            return;
        }
        if (engine.deviceStack.empty()) {
            ArrayList<MacEntry> paired = new ArrayList<>();
            for (BluetoothDevice device : engine.bluetoothAdapter.getBondedDevices()) {
                paired.add(new MacEntry(device.getName(), device.getAddress()));
            }
            AuthResult local = LocalAuthFilter.filterLocal(engine.context, paired);
            if (local.getStatus() != 1) {
                return;
            }
            ArrayList<MacEntry> authorized = local.getAuthorized();
            if (local.getUnauthorized().size() > 0) {
                AuthResult server = ServerAuthChecker.verifyWithServer(engine.context, local.getUnauthorized());
                if (server.getStatus() == 1) {
                    authorized.addAll(server.getAuthorized());
                }
            }
            engine.restoreDeviceStack(authorized);
        }
        engine.connectNextDevice();
    }
}
