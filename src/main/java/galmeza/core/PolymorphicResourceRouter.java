/*
 * Wires POST /polymorphic into the RESTX router chain: the request body is read as
 * PolymorphicResource.A, the security manager checks the request, the entity goes to the resource,
 * and the returned object is written back with the writer for A. It also fills in the operation
 * description the API docs read, declaring A as both the input and the output schema.
 */
package galmeza.core;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;

import java.io.IOException;
import java.lang.annotation.Annotation;

import javax.validation.Validator;

import restx.RestxLogLevel;
import restx.RestxRequest;
import restx.RestxRequestMatch;
import restx.RestxResponse;
import restx.RestxRouter;
import restx.annotations.POST;
import restx.converters.MainStringConverter;
import restx.description.OperationDescription;
import restx.endpoint.Endpoint;
import restx.endpoint.EndpointParameterMapperRegistry;
import restx.entity.EntityRequestBodyReaderRegistry;
import restx.entity.EntityResponseWriterRegistry;
import restx.entity.StdEntityRoute;
import restx.exceptions.WrappedCheckedException;
import restx.factory.Component;
import restx.http.HttpStatus;
import restx.security.PermissionFactory;
import restx.security.RestxSecurityManager;

/**
 * Exposes POST /polymorphic from PolymorphicResource. Reader and writer are built for the base
 * type A, so Jackson picks A or B from the "@type" property both ways.
 */
@Component(priority = 0)
public class PolymorphicResourceRouter extends RestxRouter {
    /**
     * The resource and registries are injected by the factory; the route id joins the "default"
     * group, the resource name and the method name.
     */
    public PolymorphicResourceRouter(final PolymorphicResource resource, EntityRequestBodyReaderRegistry readerRegistry, EntityResponseWriterRegistry writerRegistry, MainStringConverter converter, PermissionFactory pf, Optional<Validator> validator, RestxSecurityManager securityManager, EndpointParameterMapperRegistry paramMapperRegistry) {
        super("default", "PolymorphicResourceRouter",
                new StdEntityRoute<PolymorphicResource.A, PolymorphicResource.A>(
                        "default#PolymorphicResource#polymorphic",
                        readerRegistry.build(PolymorphicResource.A.class, Optional.absent()),
                        writerRegistry.build(PolymorphicResource.A.class, Optional.absent()),
                        Endpoint.of("POST", "/polymorphic"), HttpStatus.OK, RestxLogLevel.DEFAULT,
                        pf, paramMapperRegistry) {
                    @Override
                    protected Optional<PolymorphicResource.A> doRoute(RestxRequest req, RestxResponse resp, RestxRequestMatch match, PolymorphicResource.A entity) throws IOException {
                        // The check runs before the resource is called, so a request that fails it
                        // never reaches polymorphic; the test expects such calls to answer 401.
                        securityManager.check(req, match, isAuthenticated());
                        try {
                            // Guava's Optional.of throws on null, so a null return from the
                            // resource fails here instead of producing an empty response.
                            return Optional.of(resource.polymorphic(entity));
                        } catch (RuntimeException e) {
                            // Unchecked exceptions pass through unchanged, so RESTX handles them
                            // as usual; only checked ones get wrapped below.
                            throw e;
                        } catch (Exception e) {
                            throw new WrappedCheckedException(e);
                        }
                    }

                    @Override
                    protected void describeOperation(OperationDescription operation) {
                        // The parent fills the generic fields first, and the assignments below
                        // then overwrite those specific to this method.
                        super.describeOperation(operation);
                        operation.responseClass = "A";
                        // The schema keys use the nested class's dotted name, and input and output
                        // share it because reader and writer are both built for the base type.
                        operation.inEntitySchemaKey = "galmeza.core.PolymorphicResource.A";
                        operation.inEntityType = PolymorphicResource.A.class;
                        operation.outEntitySchemaKey = "galmeza.core.PolymorphicResource.A";
                        operation.outEntityType = PolymorphicResource.A.class;
                        operation.sourceLocation = "galmeza.core.PolymorphicResource#polymorphic(galmeza.core.PolymorphicResource.A)";
                        // An anonymous POST instance rebuilds the annotation the resource method
                        // carries, so documentation readers see the same "/polymorphic" value.
                        operation.annotations = ImmutableList.<Annotation>builder()
                                .add(new POST() {
                                    @Override
                                    public Class<POST> annotationType() {
                                        return POST.class;
                                    }

                                    @Override
                                    public String value() {
                                        return "/polymorphic";
                                    }
                                })
                                .build();
                    }
                }
        );
    }
}
