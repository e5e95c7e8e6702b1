/*
 * Supplies the initializer for CommentsRepository's shared client. invoke makes a new
 * CommentoWebClient on each call, and the Lazy wrapper invokes it once.
 */
package app.comments.repo;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import app.commento.api.CommentoWebClient;

final class CommentoWebClientFactory extends Lambda<CommentoWebClient> implements Function0<CommentoWebClient> {
  public static final CommentoWebClientFactory INSTANCE = new CommentoWebClientFactory();

  @Override
  public final CommentoWebClient invoke() {
    return new CommentoWebClient();
  }

  CommentoWebClientFactory() {
    super(0);
  }
}
