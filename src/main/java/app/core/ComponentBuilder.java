/*
 * Builds a ModuleComponentImpl under a given ParentComponent once a ComponentModule has been
 * supplied. setModule stores the module and returns the builder for chaining, so it must be called
 * before build(), which checks that the module is set before constructing. The ComponentMarker
 * constructor argument is not kept.
 */
package app.core;

public final class ComponentBuilder implements ModuleComponentBuilder {
    public final ParentComponent parentComponent;
    public ComponentModule patchCodeActivockModule;

    public ComponentBuilder(ParentComponent parentComponent, ComponentMarker builder) {
        this.parentComponent = parentComponent;
    }

    @Override
    public ModuleComponentBuilder setModule(ComponentModule module) {
        this.patchCodeActivockModule = module;
        return this;
    }

    @Override
    public ModuleComponent build() {
        Validator.requirePresent(this.patchCodeActivockModule, ComponentModule.class);
        return new ModuleComponentImpl(parentComponent, this.patchCodeActivockModule, null);
    }
}
