// Stands in for the EasyPermissions library (pub.devrel.easypermissions), which Maven Central does
// not serve: only the callback interface VideoVodActivity implements, told the permissions the user
// refused for a request code.
package pub.devrel.easypermissions;

import java.util.List;

public class EasyPermissions {

    public interface PermissionCallbacks {
        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
