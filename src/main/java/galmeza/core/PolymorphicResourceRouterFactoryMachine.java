/*
 * Registers a RESTX factory machine that builds the single component named NAME, a
 * PolymorphicResourceRouter. The anonymous engine declares eight dependency queries and lists all
 * of them in its bill of materials, so the factory resolves them before it builds anything. Once
 * they are resolved, doNewComponent unwraps each component and passes it to the router constructor
 * in a fixed argument order. The validator query is the only optional one, and the other seven are
 * mandatory.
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
public class PolymorphicResourceRouterFactoryMachine extends SingleNameFactoryMachine<PolymorphicResourceRouter> {

    /**
     * Key for the built router, pairing the router class with a fixed string name, and used both
     * by this machine and by its engine.
     */
    public static final Name<PolymorphicResourceRouter> NAME = Name.of(PolymorphicResourceRouter.class,
            "PolymorphicResourceRouter");

    public PolymorphicResourceRouterFactoryMachine() {
        // Priority 0 is given to the machine and again to its engine, and the engine produces
        // components under NAME through the factory box.
        super(0, new StdMachineEngine<PolymorphicResourceRouter>(NAME, 0, BoundlessComponentBox.FACTORY) {
            // A mandatory query makes the factory refuse to build the router when no matching
            // component exists, so doNewComponent can call get() on these results without checking
            // them first.
            private final Factory.Query<PolymorphicResource> resource = Factory.Query
                    .byClass(PolymorphicResource.class).mandatory();
            private final Factory.Query<EntityRequestBodyReaderRegistry> readerRegistry = Factory.Query
                    .byClass(EntityRequestBodyReaderRegistry.class).mandatory();
            private final Factory.Query<EntityResponseWriterRegistry> writerRegistry = Factory.Query
                    .byClass(EntityResponseWriterRegistry.class).mandatory();
            private final Factory.Query<MainStringConverter> converter = Factory.Query
                    .byClass(MainStringConverter.class).mandatory();
            private final Factory.Query<PermissionFactory> pf = Factory.Query
                    .byClass(PermissionFactory.class).mandatory();
            // Because this query is optional, a missing Validator does not block the build, and
            // the router then receives an absent Optional.
            private final Factory.Query<Validator> validator = Factory.Query
                    .byClass(Validator.class).optional();
            private final Factory.Query<RestxSecurityManager> securityManager = Factory.Query
                    .byClass(RestxSecurityManager.class).mandatory();
            private final Factory.Query<EndpointParameterMapperRegistry> paramMapperRegistry = Factory.Query
                    .byClass(EndpointParameterMapperRegistry.class).mandatory();

            // Every query used in doNewComponent has to be listed here, because only listed
            // queries are resolved into the SatisfiedBOM that doNewComponent reads.
            @Override
            public BillOfMaterials getBillOfMaterial() {
                return new BillOfMaterials(
                        ImmutableSet.of(resource, readerRegistry, writerRegistry, converter, pf, validator, securityManager, paramMapperRegistry)
                );
            }

            @Override
            protected PolymorphicResourceRouter doNewComponent(final SatisfiedBOM bom) {
                // The argument order must match the constructor: resource, reader registry, writer
                // registry, converter, permission factory, validator, security manager, parameter
                // mapper registry. The validator is passed as an Optional through
                // getOneAsComponent, and each mandatory result is unwrapped with get() and then
                // getComponent().
                return new PolymorphicResourceRouter(bom.getOne(resource).get().getComponent(), bom.getOne(readerRegistry).get().getComponent(), bom.getOne(
                        writerRegistry).get().getComponent(), bom.getOne(converter).get().getComponent(), bom.getOne(pf).get().getComponent(),
                        bom.getOneAsComponent(validator), bom.getOne(securityManager).get().getComponent(), bom.getOne(paramMapperRegistry).get().getComponent());
            }
        });
    }
}
