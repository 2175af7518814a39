/*
 * Serves six GET endpoints, one for each resource method, and each writes a single value typed as
 * a primitive: int, long, double, float, byte or boolean. All six routes follow the same flow: no
 * request body is read, a writer is built for the primitive class, the security manager checks the
 * request, the resource is called, and the result is wrapped in Optional. Exceptions leave each
 * route unchecked. Each route also fills its own OperationDescription with primitive type names,
 * schema keys, the source method and a GET annotation carrying its path. The routes are handed to
 * RestxRouter under the group "default".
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
import restx.annotations.GET;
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

@Component(priority = 0)
public class TypeNullableResourceRouter extends RestxRouter {
    /**
     * Takes the same eight collaborators in the same order as the other routers here. Each route
     * captures the resource, the security manager, the registries, the permission factory and the
     * parameter mapper registry.
     */
    public TypeNullableResourceRouter(final TypeNullableResource resource, EntityRequestBodyReaderRegistry readerRegistry, EntityResponseWriterRegistry writerRegistry, MainStringConverter converter, PermissionFactory pf, Optional<Validator> validator, RestxSecurityManager securityManager, EndpointParameterMapperRegistry paramMapperRegistry) {
        // All six routes share the registries passed in, but each one builds its own reader and
        // writer. For example, /int-number gets a Void reader and a writer built for int.class.
        super("default", "TypeNullableResourceRouter",
                new StdEntityRoute<Void, Integer>(
                        "default#TypeNullableResource#intNumberJava",
                        readerRegistry.build(Void.class, Optional.absent()),
                        writerRegistry.build(int.class, Optional.absent()),
                        Endpoint.of("GET", "/int-number"), HttpStatus.OK, RestxLogLevel.DEFAULT,
                        pf, paramMapperRegistry) {
                    // Handles GET /int-number. The security check runs first, so a request the
                    // manager rejects by throwing never reaches intNumberJava.
                    @Override
                    protected Optional<Integer> doRoute(RestxRequest req, RestxResponse resp, RestxRequestMatch match, Void entity) throws IOException {
                        securityManager.check(req, match, isAuthenticated());
                        try {
                            // Optional.of rejects null with a NullPointerException. A primitive
                            // int result is autoboxed to Integer first and can never be null, so a
                            // return of 7, for example, becomes Optional.of(7).
                            return Optional.of(resource.intNumberJava());
                        } catch (RuntimeException e) {
                            // Unchecked exceptions pass through with their own type.
                            throw e;
                        } catch (Exception e) {
                            // Checked exceptions, IOException among them, are wrapped in the
                            // unchecked WrappedCheckedException.
                            throw new WrappedCheckedException(e);
                        }
                    }

                    @Override
                    protected void describeOperation(OperationDescription operation) {
                        // Keeps the inherited description and overrides only the fields below.
                        super.describeOperation(operation);
                        // responseClass and outEntitySchemaKey both use the primitive name "int".
                        // outEntityType is int.class rather than Integer, which matches the writer
                        // rather than the route's generic parameter.
                        operation.responseClass = "int";
                        // With no request body, the input schema key is empty and the input type
                        // is Void.
                        operation.inEntitySchemaKey = "";
                        operation.inEntityType = Void.class;
                        operation.outEntitySchemaKey = "int";
                        operation.outEntityType = int.class;
                        // Points the description back to the resource method this route calls.
                        operation.sourceLocation = "galmeza.core.TypeNullableResource#intNumberJava()";
                        // A one-element list holding a GET annotation built in code.
                        operation.annotations = ImmutableList.<Annotation>builder()
                                .add(new GET() {
                                    // Returning GET.class lets code that inspects the annotation
                                    // recognise it as a GET.
                                    @Override
                                    public Class<GET> annotationType() {
                                        return GET.class;
                                    }

                                    @Override
                                    public String value() {
                                        // This value must stay equal to the Endpoint path
                                        // "/int-number", or the description would name a different
                                        // route than the one served.
                                        return "/int-number";
                                    }
                                })
                                .build();
                    }
                }
                ,
                new StdEntityRoute<Void, Long>(
                        "default#TypeNullableResource#longNumberJava",
                        readerRegistry.build(Void.class, Optional.absent()),
                        writerRegistry.build(long.class, Optional.absent()),
                        Endpoint.of("GET", "/long-number"), HttpStatus.OK, RestxLogLevel.DEFAULT,
                        pf, paramMapperRegistry) {
                    // Handles GET /long-number with the same flow: security check, then
                    // longNumberJava, then the result wrapped in Optional.
                    @Override
                    protected Optional<Long> doRoute(RestxRequest req, RestxResponse resp, RestxRequestMatch match, Void entity) throws IOException {
                        securityManager.check(req, match, isAuthenticated());
                        try {
                            return Optional.of(resource.longNumberJava());
                        } catch (RuntimeException e) {
                            // Runtime exceptions, including a NullPointerException from
                            // Optional.of, are rethrown unchanged.
                            throw e;
                        } catch (Exception e) {
                            // Checked exceptions are wrapped so they can leave doRoute unchecked.
                            throw new WrappedCheckedException(e);
                        }
                    }

                    @Override
                    protected void describeOperation(OperationDescription operation) {
                        super.describeOperation(operation);
                        // The type name and the schema key both say "long", matching the writer
                        // built for long.class.
                        operation.responseClass = "long";
                        operation.inEntitySchemaKey = "";
                        operation.inEntityType = Void.class;
                        operation.outEntitySchemaKey = "long";
                        operation.outEntityType = long.class;
                        // Names longNumberJava as the source of this endpoint.
                        operation.sourceLocation = "galmeza.core.TypeNullableResource#longNumberJava()";
                        operation.annotations = ImmutableList.<Annotation>builder()
                                .add(new GET() {
                                    @Override
                                    public Class<GET> annotationType() {
                                        return GET.class;
                                    }

                                    @Override
                                    public String value() {
                                        // Must match the Endpoint path declared for this route.
                                        return "/long-number";
                                    }
                                })
                                .build();
                    }
                }
                ,
                new StdEntityRoute<Void, Double>(
                        "default#TypeNullableResource#doubleNumberJava",
                        readerRegistry.build(Void.class, Optional.absent()),
                        writerRegistry.build(double.class, Optional.absent()),
                        Endpoint.of("GET", "/double-number"), HttpStatus.OK, RestxLogLevel.DEFAULT,
                        pf, paramMapperRegistry) {
                    // Handles GET /double-number: the request is checked first, then
                    // doubleNumberJava is called.
                    @Override
                    protected Optional<Double> doRoute(RestxRequest req, RestxResponse resp, RestxRequestMatch match, Void entity) throws IOException {
                        securityManager.check(req, match, isAuthenticated());
                        try {
                            return Optional.of(resource.doubleNumberJava());
                        } catch (RuntimeException e) {
                            // Unchecked exceptions keep their type when rethrown.
                            throw e;
                        } catch (Exception e) {
                            // Any checked exception, including IOException, ends up inside
                            // WrappedCheckedException.
                            throw new WrappedCheckedException(e);
                        }
                    }

                    @Override
                    protected void describeOperation(OperationDescription operation) {
                        super.describeOperation(operation);
                        // The description uses "double" for the response class and the output
                        // schema key, while outEntityType is the primitive double.class.
                        operation.responseClass = "double";
                        operation.inEntitySchemaKey = "";
                        operation.inEntityType = Void.class;
                        operation.outEntitySchemaKey = "double";
                        operation.outEntityType = double.class;
                        // Refers to doubleNumberJava, the method this route delegates to.
                        operation.sourceLocation = "galmeza.core.TypeNullableResource#doubleNumberJava()";
                        operation.annotations = ImmutableList.<Annotation>builder()
                                .add(new GET() {
                                    @Override
                                    public Class<GET> annotationType() {
                                        return GET.class;
                                    }

                                    @Override
                                    public String value() {
                                        // Kept equal to the route's Endpoint path
                                        // "/double-number".
                                        return "/double-number";
                                    }
                                })
                                .build();
                    }
                }
                ,
                new StdEntityRoute<Void, Float>(
                        "default#TypeNullableResource#floatNumberJava",
                        readerRegistry.build(Void.class, Optional.absent()),
                        writerRegistry.build(float.class, Optional.absent()),
                        Endpoint.of("GET", "/float-number"), HttpStatus.OK, RestxLogLevel.DEFAULT,
                        pf, paramMapperRegistry) {
                    // Handles GET /float-number. The security manager sees the request before
                    // floatNumberJava runs.
                    @Override
                    protected Optional<Float> doRoute(RestxRequest req, RestxResponse resp, RestxRequestMatch match, Void entity) throws IOException {
                        securityManager.check(req, match, isAuthenticated());
                        try {
                            return Optional.of(resource.floatNumberJava());
                        } catch (RuntimeException e) {
                            // Runtime failures propagate unchanged.
                            throw e;
                        } catch (Exception e) {
                            // Checked failures are wrapped in WrappedCheckedException.
                            throw new WrappedCheckedException(e);
                        }
                    }

                    @Override
                    protected void describeOperation(OperationDescription operation) {
                        super.describeOperation(operation);
                        // "float" is used for both the response class and the output schema key,
                        // in line with the float.class writer.
                        operation.responseClass = "float";
                        operation.inEntitySchemaKey = "";
                        operation.inEntityType = Void.class;
                        operation.outEntitySchemaKey = "float";
                        operation.outEntityType = float.class;
                        // Names floatNumberJava as the source method.
                        operation.sourceLocation = "galmeza.core.TypeNullableResource#floatNumberJava()";
                        operation.annotations = ImmutableList.<Annotation>builder()
                                .add(new GET() {
                                    @Override
                                    public Class<GET> annotationType() {
                                        return GET.class;
                                    }

                                    @Override
                                    public String value() {
                                        // Mirrors the Endpoint path "/float-number".
                                        return "/float-number";
                                    }
                                })
                                .build();
                    }
                }
                ,
                new StdEntityRoute<Void, Byte>(
                        "default#TypeNullableResource#byteJava",
                        readerRegistry.build(Void.class, Optional.absent()),
                        writerRegistry.build(byte.class, Optional.absent()),
                        Endpoint.of("GET", "/byte-number"), HttpStatus.OK, RestxLogLevel.DEFAULT,
                        pf, paramMapperRegistry) {
                    // Handles GET /byte-number. The path says byte-number while the resource
                    // method is byteJava, so both names appear separately in the route id and in
                    // the source location.
                    @Override
                    protected Optional<Byte> doRoute(RestxRequest req, RestxResponse resp, RestxRequestMatch match, Void entity) throws IOException {
                        securityManager.check(req, match, isAuthenticated());
                        try {
                            return Optional.of(resource.byteJava());
                        } catch (RuntimeException e) {
                            // Unchecked exceptions are rethrown as they are.
                            throw e;
                        } catch (Exception e) {
                            // Checked exceptions are wrapped before they leave the route.
                            throw new WrappedCheckedException(e);
                        }
                    }

                    @Override
                    protected void describeOperation(OperationDescription operation) {
                        super.describeOperation(operation);
                        // The description uses "byte" for the response class and the schema key,
                        // and the primitive byte.class for outEntityType.
                        operation.responseClass = "byte";
                        operation.inEntitySchemaKey = "";
                        operation.inEntityType = Void.class;
                        operation.outEntitySchemaKey = "byte";
                        operation.outEntityType = byte.class;
                        // Points at byteJava, not at a method named after the path.
                        operation.sourceLocation = "galmeza.core.TypeNullableResource#byteJava()";
                        operation.annotations = ImmutableList.<Annotation>builder()
                                .add(new GET() {
                                    @Override
                                    public Class<GET> annotationType() {
                                        return GET.class;
                                    }

                                    @Override
                                    public String value() {
                                        // Equals the Endpoint path "/byte-number".
                                        return "/byte-number";
                                    }
                                })
                                .build();
                    }
                }
                ,
                new StdEntityRoute<Void, Boolean>(
                        "default#TypeNullableResource#booleanJava",
                        readerRegistry.build(Void.class, Optional.absent()),
                        writerRegistry.build(boolean.class, Optional.absent()),
                        Endpoint.of("GET", "/boolean"), HttpStatus.OK, RestxLogLevel.DEFAULT,
                        pf, paramMapperRegistry) {
                    // Handles GET /boolean. After the security check passes, the result of
                    // booleanJava is wrapped in Optional.
                    @Override
                    protected Optional<Boolean> doRoute(RestxRequest req, RestxResponse resp, RestxRequestMatch match, Void entity) throws IOException {
                        securityManager.check(req, match, isAuthenticated());
                        try {
                            return Optional.of(resource.booleanJava());
                        } catch (RuntimeException e) {
                            // Unchecked exceptions pass through unchanged.
                            throw e;
                        } catch (Exception e) {
                            // Checked exceptions are wrapped in WrappedCheckedException.
                            throw new WrappedCheckedException(e);
                        }
                    }

                    @Override
                    protected void describeOperation(OperationDescription operation) {
                        super.describeOperation(operation);
                        // "boolean" is used for both the response class and the output schema key,
                        // matching the writer built for boolean.class.
                        operation.responseClass = "boolean";
                        operation.inEntitySchemaKey = "";
                        operation.inEntityType = Void.class;
                        operation.outEntitySchemaKey = "boolean";
                        operation.outEntityType = boolean.class;
                        // Names booleanJava as the source method for this endpoint.
                        operation.sourceLocation = "galmeza.core.TypeNullableResource#booleanJava()";
                        operation.annotations = ImmutableList.<Annotation>builder()
                                .add(new GET() {
                                    @Override
                                    public Class<GET> annotationType() {
                                        return GET.class;
                                    }

                                    @Override
                                    public String value() {
                                        // Must stay equal to the Endpoint path "/boolean" of this
                                        // last route.
                                        return "/boolean";
                                    }
                                })
                                .build();
                    }
                }
        );
    }
}
