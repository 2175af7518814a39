/*
 * Supplies the RESTX factory with a ProvidesWithExceptionResource built on demand, so the
 * component under NAME can be injected wherever that resource is requested by class or name.
 */
package galmeza.core;

import restx.factory.BoundlessComponentBox;
import restx.factory.Machine;
import restx.factory.Name;
import restx.factory.NoDepsMachineEngine;
import restx.factory.SatisfiedBOM;
import restx.factory.SingleNameFactoryMachine;

/**
 * Builds ProvidesWithExceptionResource under NAME at priority 0. It has no dependencies.
 */
@Machine
public class ProvidesWithExceptionResourceFactoryMachine extends SingleNameFactoryMachine<ProvidesWithExceptionResource> {

    public static final Name<ProvidesWithExceptionResource> NAME = Name.of(ProvidesWithExceptionResource.class, "ProvidesWithExceptionResource");

    public ProvidesWithExceptionResourceFactoryMachine() {
        super(0, new NoDepsMachineEngine<ProvidesWithExceptionResource>(NAME, 0, BoundlessComponentBox.FACTORY) {
            @Override
            protected ProvidesWithExceptionResource doNewComponent(final SatisfiedBOM bom) {
                // Building the resource cannot throw, because the checked exception is declared
                // only on its route method and not on construction.
                return new ProvidesWithExceptionResource();
            }
        });
    }
}
