/*
 * Builds module registries from test packages and checks how they are found: by exported
 * interface, by name, by concrete class and by singleton name, plus the full lists of view
 * managers and exported modules. Each package just returns the lists it was given, so every module
 * instance is known and compared by identity. After the look-ups, ensureIsInitialized is called
 * twice, and each consumer must be handed the registry once. A second test puts the same interface
 * and name in two packages and expects the later package's module to be returned.
 */
package expo.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import expo.core.interfaces.InternalModule;
import expo.core.interfaces.ModuleRegistryConsumer;
import expo.core.interfaces.Package;
import expo.core.interfaces.SingletonModule;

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

    /**
     * Keeps the registry it is handed and counts the hand-offs, so a repeated ensureIsInitialized
     * shows up as a count above 1.
     */
    static class StorageModule implements InternalModule, Storage, ModuleRegistryConsumer {
        ModuleRegistry registry;
        int handed;

        @Override
        public List<Class> getExportedInterfaces() {
            // Exporting Storage is what lets getModule(Storage.class) return this instance.
            return Collections.singletonList(Storage.class);
        }

        @Override
        public void setModuleRegistry(ModuleRegistry moduleRegistry) {
            registry = moduleRegistry;
            handed++;
        }
    }

    /**
     * One class serves as exported module, view manager and singleton; where it lands depends only
     * on which package list holds it.
     */
    static class Named implements ExportedModule, ViewManager, SingletonModule {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    /**
     * A subclass of its own, so getExportedModuleOfClass can find it by its concrete class.
     */
    static class Camera extends Named {
        Camera() {
            super("Camera");
        }
    }

    /**
     * Ignores the context and returns the lists unchanged, which is why createModuleRegistry(null)
     * works with these packages.
     */
    static class TestPackage extends BasePackage {
        private final List<InternalModule> internal;
        private final List<ExportedModule> exported;
        private final List<ViewManager> views;
        private final List<SingletonModule> singletons;

        TestPackage(List<InternalModule> internal, List<ExportedModule> exported, List<ViewManager> views, List<SingletonModule> singletons) {
            this.internal = internal;
            this.exported = exported;
            this.views = views;
            this.singletons = singletons;
        }

        @Override
        public List<InternalModule> createInternalModules(Context context) {
            return internal;
        }

        @Override
        public List<ExportedModule> createExportedModules(Context context) {
            return exported;
        }

        @Override
        public List<ViewManager> createViewManagers(Context context) {
            return views;
        }

        @Override
        public List<SingletonModule> createSingletonModules(Context context) {
            return singletons;
        }
    }

    @Test
    public void registryFromTwoPackagesFindsEachModuleAndHandsItToConsumers() {
        StorageModule storage = new StorageModule();
        Camera camera = new Camera();
        Named map = new Named("MapView");
        Named session = new Named("Session");
        Package first = new TestPackage(Collections.singletonList(storage), Collections.singletonList(camera),
                Collections.emptyList(), Collections.emptyList());
        Package second = new TestPackage(Collections.emptyList(), Collections.emptyList(),
                Collections.singletonList(map), Collections.singletonList(session));

        // The bare BasePackage adds no modules: the exported and view manager lists below hold
        // only the test's own modules.
        ModuleRegistry registry = new ModuleRegistryProvider(Arrays.asList(first, second, new BasePackage())).createModuleRegistry(null);

        assertSame(storage, registry.getModule(Storage.class));
        assertSame(camera, registry.getExportedModule("Camera"));
        assertSame(camera, registry.getExportedModuleOfClass(Camera.class));
        assertSame(session, registry.getSingletonModule("Session", Named.class));
        // List.copyOf compares contents, whatever collection type the registry returns.
        assertEquals(Collections.singletonList(map), List.copyOf(registry.getAllViewManagers()));
        assertEquals(Collections.singletonList(camera), List.copyOf(registry.getAllExportedModules()));
        // An unknown name gives null rather than an exception.
        assertNull(registry.getExportedModule("Unknown"));

        registry.ensureIsInitialized();
        // The second call must not hand the registry out again; handed stays 1.
        registry.ensureIsInitialized();
        assertSame(registry, storage.registry);
        assertEquals(1, storage.handed);
    }

    @Test
    public void laterPackageWinsForTheSameNameOrInterface() {
        StorageModule earlier = new StorageModule();
        StorageModule later = new StorageModule();
        Named first = new Named("Camera");
        Named second = new Named("Camera");
        Package one = new TestPackage(Collections.singletonList(earlier), Collections.singletonList(first),
                Collections.emptyList(), Collections.emptyList());
        Package two = new TestPackage(Collections.singletonList(later), Collections.singletonList(second),
                Collections.emptyList(), Collections.emptyList());

        // Both packages export Storage and use the name Camera, so each look-up has two
        // candidates.
        ModuleRegistry registry = new ModuleRegistryProvider(Arrays.asList(one, two)).createModuleRegistry(null);

        assertSame(later, registry.getModule(Storage.class));
        assertSame(second, registry.getExportedModule("Camera"));
        // Both were registered as consumers, so both are handed the registry.
        registry.ensureIsInitialized();
        // The earlier module, though getModule no longer returns it, still receives the registry.
        assertTrue(earlier.registry == registry && later.registry == registry);
    }
}
