/*
 * Wraps one object as a ComponentFactory; each create call ignores the container and returns
 * Component.access$25200 applied to the stored object.
 */
package com.google.firebase.components;

final class zzb implements ComponentFactory {
    private final Object zza;

    private zzb(Object obj) {
        this.zza = obj;
    }

    public static ComponentFactory zza(Object obj) {
        return new zzb(obj);
    }

    @Override // com.google.firebase.components.ComponentFactory
    public final Object create(ComponentContainer componentContainer) {
        return Component.access$25200(this.zza);
    }
}
