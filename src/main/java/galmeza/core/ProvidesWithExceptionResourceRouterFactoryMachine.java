/*
 * Registers a RESTX factory machine that produces one ProvidesWithExceptionResourceRouter under
 * NAME. Its engine lists eight dependency queries in the bill of materials, and once the factory
 * has satisfied them, it unwraps each result and calls the router constructor. The Validator query
 * is optional and the other seven are mandatory, so the router is built only when a
 * ProvidesWithExceptionResource and the registries, converter, permission and security components
 * all exist.
 */
package galmeza.core;

import com.google.common.collect.ImmutableSet;

import javax.validation.Validator;

import restx.converters.MainStringConverter;
import restx.endpoint.EndpointParameterMapperRegistry;
import restx.entity.EntityRequestBodyReaderRegistry;
import restx.entity.EntityResponseWriterRegistry;
import restx.factory.BillOfMaterials;
import restx.factory.BoundlessComponentBox;
import restx.factory.Factory;
import restx.factory.Machine;
import restx.factory.Name;
import restx.factory.SatisfiedBOM;
import restx.factory.SingleNameFactoryMachine;
import restx.factory.StdMachineEngine;
import restx.security.PermissionFactory;
import restx.security.RestxSecurityManager;

@Machine
public class ProvidesWithExceptionResourceRouterFactoryMachine extends SingleNameFactoryMachine<ProvidesWithExceptionResourceRouter> {

    /**
     * Name pairing the router class with a string key, shared by the machine and the engine it
     * wraps.
     */
    public static final Name<ProvidesWithExceptionResourceRouter> NAME = Name.of(ProvidesWithExceptionResourceRouter.class,
            "ProvidesWithExceptionResourceRouter");

    public ProvidesWithExceptionResourceRouterFactoryMachine() {
        // The engine builds its component under NAME with priority 0, the same priority given to
        // the machine itself.
        super(0, new StdMachineEngine<ProvidesWithExceptionResourceRouter>(NAME, 0, BoundlessComponentBox.FACTORY) {
            // Resolves the resource whose method the router's single route calls. Being mandatory,
            // it stops the build if no such component is present.
            private final Factory.Query<ProvidesWithExceptionResource> resource = Factory.Query
                    .byClass(ProvidesWithExceptionResource.class).mandatory();
            private final Factory.Query<EntityRequestBodyReaderRegistry> readerRegistry = Factory.Query
                    .byClass(EntityRequestBodyReaderRegistry.class).mandatory();
            private final Factory.Query<EntityResponseWriterRegistry> writerRegistry = Factory.Query
                    .byClass(EntityResponseWriterRegistry.class).mandatory();
            private final Factory.Query<MainStringConverter> converter = Factory.Query
                    .byClass(MainStringConverter.class).mandatory();
            private final Factory.Query<PermissionFactory> pf = Factory.Query
                    .byClass(PermissionFactory.class).mandatory();
            // This is the only optional query, so its result reaches the router as an Optional
            // that may be absent.
            private final Factory.Query<Validator> validator = Factory.Query
                    .byClass(Validator.class).optional();
            private final Factory.Query<RestxSecurityManager> securityManager = Factory.Query
                    .byClass(RestxSecurityManager.class).mandatory();
            private final Factory.Query<EndpointParameterMapperRegistry> paramMapperRegistry = Factory.Query
                    .byClass(EndpointParameterMapperRegistry.class).mandatory();

            // The set must contain every query that doNewComponent reads, because the SatisfiedBOM
            // holds results only for the queries declared here.
            @Override
            public BillOfMaterials getBillOfMaterial() {
                return new BillOfMaterials(
                        ImmutableSet.of(resource, readerRegistry, writerRegistry, converter, pf, validator, securityManager, paramMapperRegistry)
                );
            }

            @Override
            protected ProvidesWithExceptionResourceRouter doNewComponent(final SatisfiedBOM bom) {
                // Each mandatory lookup is unwrapped with get() and then getComponent(), which
                // relies on the factory having already satisfied it. The validator goes through
                // getOneAsComponent and stays an Optional. The arguments follow the constructor
                // order, ending with the security manager and the parameter mapper registry.
                return new ProvidesWithExceptionResourceRouter(bom.getOne(resource).get().getComponent(), bom.getOne(readerRegistry).get().getComponent(), bom.getOne(
                        writerRegistry).get().getComponent(), bom.getOne(converter).get().getComponent(), bom.getOne(pf).get().getComponent(),
                        bom.getOneAsComponent(validator), bom.getOne(securityManager).get().getComponent(), bom.getOne(paramMapperRegistry).get().getComponent());
            }
        });
    }
}
