/*
 * Passes a Token only if both the token and its access token are non-null and the access token is
 * non-empty; an access token of only spaces still passes, because nothing trims it.
 */
package com.zalmerix.data.validation;

import com.zalmerix.domain.validation.rules.Validator;
import com.zalmerix.domain.data.register.Token;

public class AuthTokenValueValidationRule implements Validator<Token> {
  @Override
  public boolean validate(Token token) {
    boolean result = false;
    if (token != null) {
      String authToken = token.getAccess_token();
      result = authToken != null && !authToken.isEmpty();
    }
    return result;
  }
}
