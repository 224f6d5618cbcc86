/*
 * Plugin entry point: when the plugin manager asks for registrations, it logs under TAG and
 * registers one SetGameRolePlugin for the set-game-role node.
 */
package com.qk.plugin.qkfx;

import android.util.Log;

import com.hndyuc.plugin.IPluginInit;
import com.hndyuc.plugin.PluginManager;
import com.hndyuc.plugin.PluginNode;

public class Manager implements IPluginInit {
    
    public static final String TAG = "plugin.qkfx";

    @Override
    public void registerPlugins(PluginManager manager) {
        Log.d(TAG, "registerPlugins");
        manager.registerPlugin(PluginNode.SET_GAME_ROLE,new SetGameRolePlugin());
    }
    
}
