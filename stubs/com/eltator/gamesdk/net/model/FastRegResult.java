// Stand-in for the channel SDK's quick-registration reply (com.eltator.gamesdk.net.model.FastRegResult).
package com.eltator.gamesdk.net.model;

public class FastRegResult extends BaseData {
}
