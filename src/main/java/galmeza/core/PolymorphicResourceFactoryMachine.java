/*
 * Hands the RESTX factory a ready-made PolymorphicResource, so the router and any other component
 * that asks for it by class or by this name receives it.
 */
package galmeza.core;

import restx.factory.BoundlessComponentBox;
import restx.factory.Machine;
import restx.factory.Name;
import restx.factory.NoDepsMachineEngine;
import restx.factory.SatisfiedBOM;
import restx.factory.SingleNameFactoryMachine;

/**
 * Builds PolymorphicResource under NAME at priority 0. It has no dependencies.
 */
@Machine
public class PolymorphicResourceFactoryMachine extends SingleNameFactoryMachine<PolymorphicResource> {

    public static final Name<PolymorphicResource> NAME = Name.of(PolymorphicResource.class, "PolymorphicResource");

    public PolymorphicResourceFactoryMachine() {
        super(0, new NoDepsMachineEngine<PolymorphicResource>(NAME, 0, BoundlessComponentBox.FACTORY) {
            @Override
            protected PolymorphicResource doNewComponent(final SatisfiedBOM bom) {
                // A plain no-argument construction is enough, since the resource has no fields to
                // set up.
                return new PolymorphicResource();
            }
        });
    }
}
