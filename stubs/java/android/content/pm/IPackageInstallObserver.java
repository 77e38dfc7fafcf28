// Compile-time stand-in for the device's hidden android.content.pm.IPackageInstallObserver
// (system API), the old install callback that SDK 35 no longer has.
package android.content.pm;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this has no onTransact, so binder calls never reach
     * packageInstalled.
     */
    abstract class Stub extends android.os.Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
