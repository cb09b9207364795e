// Stand-in for the XXPermissions library's OnPermission callback (com.hjq.permissions), which is
// not served here.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** Some permissions are granted; all is true when every requested one is. */
    void hasPermission(List<String> granted, boolean all);

    /** Some permissions are denied; never is true when one of them may not be asked again. */
    void noPermission(List<String> denied, boolean never);
}
