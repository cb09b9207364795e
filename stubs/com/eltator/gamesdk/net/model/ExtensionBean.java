// Stand-in for the channel SDK's extension event model (com.eltator.gamesdk.net.model.ExtensionBean).
package com.eltator.gamesdk.net.model;

public class ExtensionBean {
}
