// Stand-in for the channel SDK's reply model (com.eltator.gamesdk.net.model.BaseData).
//
// Reply format of the channel's servers (sign-in server and SDK_UP_DATA), one JSON object:
//   {"ret":1,"msg":"...", <the model's fields at top level>}
// ret 1 is success: the whole object is mapped by Gson into the requested model class (every model
// extends BaseData). Any other ret is an error shown with msg.
package com.eltator.gamesdk.net.model;

public class BaseData {
    protected int ret;
    protected String msg;
}
