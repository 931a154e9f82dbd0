package com.allerio.android.fragments.base;

/**
 * Implemented by activities that hand data to their fragments. The class says what kind of
 * object is wanted (the entity, a Loader, a factory) and the identifier picks one of several.
 * Returns null when the provider has nothing for that pair.
 */
public interface FragmentDataProvider {

    <T> T getData(Class<T> dataClass, int identifier);
}
