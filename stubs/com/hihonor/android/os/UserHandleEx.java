// Stand-in for the vendor framework's user handle helpers (ROM extension API, served by no
// registry).
package com.hihonor.android.os;

import android.os.Process;
import android.os.UserHandle;

public final class UserHandleEx {
    private UserHandleEx() {
    }

    public static int myUserId() {
        return UserHandle.getUserId(Process.myUid());
    }

    public static UserHandle of(int userId) {
        return UserHandle.of(userId);
    }
}
