package expo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import expo.core.a.h;
import expo.core.a.i;
import expo.core.a.j;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * The registry built from packages: look-ups by interface, name and class, and consumers handed
 * the registry.
 */
public class RegistryTest {
    interface Storage {
    }

    static class StorageModule implements expo.core.a.e, Storage, h {
        d registry;
        int handed;

        @Override
        public List<Class> getExportedInterfaces() {
            return Collections.singletonList(Storage.class);
        }

        @Override
        public void setModuleRegistry(d moduleRegistry) {
            registry = moduleRegistry;
            handed++;
        }
    }

    static class Named implements c, g, j {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    static class Camera extends Named {
        Camera() {
            super("Camera");
        }
    }

    static class TestPackage extends b_2 {
        private final List<expo.core.a.e> internal;
        private final List<c> exported;
        private final List<g> views;
        private final List<j> singletons;

        TestPackage(List<expo.core.a.e> internal, List<c> exported, List<g> views, List<j> singletons) {
            this.internal = internal;
            this.exported = exported;
            this.views = views;
            this.singletons = singletons;
        }

        @Override
        public List<expo.core.a.e> createInternalModules(Context context) {
            return internal;
        }

        @Override
        public List<c> createExportedModules(Context context) {
            return exported;
        }

        @Override
        public List<g> createViewManagers(Context context) {
            return views;
        }

        @Override
        public List<j> createSingletonModules(Context context) {
            return singletons;
        }
    }

    @Test
    public void registryFromTwoPackagesFindsEachModuleAndHandsItToConsumers() {
        StorageModule storage = new StorageModule();
        Camera camera = new Camera();
        Named map = new Named("MapView");
        Named session = new Named("Session");
        i first = new TestPackage(Collections.singletonList(storage), Collections.singletonList(camera),
                Collections.emptyList(), Collections.emptyList());
        i second = new TestPackage(Collections.emptyList(), Collections.emptyList(),
                Collections.singletonList(map), Collections.singletonList(session));

        d registry = new e(Arrays.asList(first, second, new b_2())).a((Context) null);

        assertSame(storage, registry.a(Storage.class));
        assertSame(camera, registry.a("Camera"));
        assertSame(camera, registry.b(Camera.class));
        assertSame(session, registry.a("Session", Named.class));
        assertEquals(Collections.singletonList(map), List.copyOf(registry.a()));
        assertEquals(Collections.singletonList(camera), List.copyOf(registry.b()));
        assertNull(registry.a("Unknown"));

        registry.c();
        registry.c();
        assertSame(registry, storage.registry);
        assertEquals(1, storage.handed);
    }

    @Test
    public void laterPackageWinsForTheSameNameOrInterface() {
        StorageModule earlier = new StorageModule();
        StorageModule later = new StorageModule();
        Named first = new Named("Camera");
        Named second = new Named("Camera");
        i one = new TestPackage(Collections.singletonList(earlier), Collections.singletonList(first),
                Collections.emptyList(), Collections.emptyList());
        i two = new TestPackage(Collections.singletonList(later), Collections.singletonList(second),
                Collections.emptyList(), Collections.emptyList());

        d registry = new e(Arrays.asList(one, two)).a((Context) null);

        assertSame(later, registry.a(Storage.class));
        assertSame(second, registry.a("Camera"));
        // Both were registered as consumers, so both are handed the registry.
        registry.c();
        assertTrue(earlier.registry == registry && later.registry == registry);
    }
}
