package com.unity3d.player;

/**
 * Stand-in for the Unity engine's lifecycle callback interface (the engine is not part of this
 * build): the host activity implements it and hands itself to {@link UnityPlayer}.
 */
public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
