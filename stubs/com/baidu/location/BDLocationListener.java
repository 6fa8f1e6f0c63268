// Stand-in for the outside location SDK (package com.baidu.location): receives position fixes.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
