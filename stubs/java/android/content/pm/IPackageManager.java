// Compile-time stand-in for the device's hidden android.content.pm.IPackageManager (system API),
// declaring only the old install/delete calls the app makes, which SDK 35 no longer has. At run
// time under Robolectric android-all's own class is loaded first.
package android.content.pm;

import android.net.Uri;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IPackageManager extends IInterface {

    void installPackage(Uri packageURI, IPackageInstallObserver observer, int flags,
            String installerPackageName) throws RemoteException;

    void deletePackage(String packageName, IPackageDeleteObserver observer, int flags)
            throws RemoteException;

    void deletePackageAsUser(String packageName, IPackageDeleteObserver observer, int flags,
            int userId) throws RemoteException;

    abstract class Stub extends android.os.Binder implements IPackageManager {
        private static final String DESCRIPTOR = "android.content.pm.IPackageManager";

        public static IPackageManager asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IPackageManager) {
                return (IPackageManager) iin;
            }
            // Any binder without a matching local interface gives null here, where generated AIDL
            // code would wrap it in a proxy.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
