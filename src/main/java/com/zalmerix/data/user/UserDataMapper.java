/*
 * Converts user records between the external UserDto and the domain UserDetails by copying the
 * shared fields one for one, in the order each constructor expects.
 */
package com.zalmerix.data.user;

import com.zalmerix.data.mapper.DataMapper;
import com.zalmerix.domain.data.user.UserDetails;

import javax.inject.Inject;

public class UserDataMapper extends DataMapper<UserDto, UserDetails> {

    @Inject
    public UserDataMapper() {
    }


    @Override
    public UserDetails mapToDomain(UserDto userExternal) {
        // Builds the domain object from the ten shared values only, so anything else UserDto
        // carries is dropped; a null argument fails with NullPointerException.
        return new UserDetails(
                userExternal.getEmail(),
                userExternal.getTitle(),
                userExternal.getFirstName(),
                userExternal.getLastName(),
                userExternal.getGender(),
                userExternal.getDateOfBirth(),
                userExternal.getMobileNumber(),
                userExternal.getMarketingOptIn(),
                userExternal.getCustomerId(),
                userExternal.getExternalCustomerId()
        );
    }

    @Override
    public UserDto mapToExternal(UserDetails domain) {
        // The first and last UserDto arguments have no counterpart in UserDetails and are always
        // set to an empty string and false, so a round trip from UserDto loses their values.
        return new UserDto(
                "",
                domain.getEmail(),
                domain.getTitle(),
                domain.getFirstName(),
                domain.getLastName(),
                domain.getGender(),
                domain.getDateOfBirth(),
                domain.getMobileNumber(),
                domain.getMarketingOptIn(),
                domain.getCustomerId(),
                domain.getExternalCustomerId(),
                false
        );
    }
}
