/*
 * Gives the RESTX factory a way to build TypeNullableResource, which
 * TypeNullableResourceRouterFactoryMachine then requests through a mandatory query by class.
 */
package galmeza.core;

import restx.factory.BoundlessComponentBox;
import restx.factory.Machine;
import restx.factory.Name;
import restx.factory.NoDepsMachineEngine;
import restx.factory.SatisfiedBOM;
import restx.factory.SingleNameFactoryMachine;

/**
 * Builds TypeNullableResource under NAME at priority 0. It has no dependencies.
 */
@Machine
public class TypeNullableResourceFactoryMachine extends SingleNameFactoryMachine<TypeNullableResource> {

    public static final Name<TypeNullableResource> NAME = Name.of(TypeNullableResource.class, "TypeNullableResource");

    public TypeNullableResourceFactoryMachine() {
        super(0, new NoDepsMachineEngine<TypeNullableResource>(NAME, 0, BoundlessComponentBox.FACTORY) {
            @Override
            protected TypeNullableResource doNewComponent(final SatisfiedBOM bom) {
                // A no-argument construction; the resource has no fields, so each route's answer
                // depends only on its constant.
                return new TypeNullableResource();
            }
        });
    }
}
