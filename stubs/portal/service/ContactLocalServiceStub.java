/*
 * Stand-in for the portal's PhoneLocalService, EmailAddressLocalService, WebsiteLocalService and
 * AddressLocalService: the contact data that the data file's "phones", "emailAddresses", "websites"
 * and "addresses" attach to a model ("className", "classPK").
 */
package portal.service;

import com.liferay.portal.kernel.model.Address;
import com.liferay.portal.kernel.model.AttachedModel;
import com.liferay.portal.kernel.model.AuditedModel;
import com.liferay.portal.kernel.model.EmailAddress;
import com.liferay.portal.kernel.model.Phone;
import com.liferay.portal.kernel.model.Website;

import java.util.List;
import java.util.stream.Collectors;

import portal.Data;

/**
 * Filters the data file's addresses, email addresses, phones and websites by company, by class
 * name id and by primary key.
 */
public class ContactLocalServiceStub {

	public List<Address> getAddresses(long companyId, String className, long classPK) {
		return _get(Address.class, companyId, className, classPK);
	}

	public List<EmailAddress> getEmailAddresses(long companyId, String className, long classPK) {
		return _get(EmailAddress.class, companyId, className, classPK);
	}

	public List<Phone> getPhones(long companyId, String className, long classPK) {
		return _get(Phone.class, companyId, className, classPK);
	}

	public List<Website> getWebsites(long companyId, String className, long classPK) {
		return _get(Website.class, companyId, className, classPK);
	}

	private <T extends AttachedModel & AuditedModel> List<T> _get(
		Class<T> type, long companyId, String className, long classPK) {

		long classNameId = ClassNameLocalServiceStub.getClassNameId(className);

		return Data.stream(type).filter(
			model -> (model.getCompanyId() == companyId) && (model.getClassNameId() == classNameId) &&
				(model.getClassPK() == classPK)
		).collect(Collectors.toList());
	}

}
