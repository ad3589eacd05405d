/*
 * Gives templates read access to site group data: per-structure settings kept in a group's type
 * settings, contact details of the organization behind a group, expando values and the base URL of
 * a group's home page. It is published as the GroupTool service at ranking 100, so it is preferred
 * over lower-ranked implementations. Contact lookups return an empty string, or null for the
 * address, unless the group belongs to an organization. For an organization's group they query by
 * company id, Organization class name and organization id.
 */
package as.asac.lportal.tools.api;

import as.asac.lportal.tools.util.MethodInfo;

import com.liferay.dynamic.data.mapping.model.DDMStructure;
import com.liferay.dynamic.data.mapping.service.DDMStructureLocalServiceUtil;
import com.liferay.portal.kernel.exception.PortalException;
import com.liferay.portal.kernel.exception.SystemException;
import com.liferay.portal.kernel.log.Log;
import com.liferay.portal.kernel.log.LogFactoryUtil;
import com.liferay.portal.kernel.model.Address;
import com.liferay.portal.kernel.model.EmailAddress;
import com.liferay.portal.kernel.model.Group;
import com.liferay.portal.kernel.model.Layout;
import com.liferay.portal.kernel.model.Organization;
import com.liferay.portal.kernel.model.Phone;
import com.liferay.portal.kernel.model.Website;
import com.liferay.portal.kernel.service.AddressLocalServiceUtil;
import com.liferay.portal.kernel.service.EmailAddressLocalServiceUtil;
import com.liferay.portal.kernel.service.GroupLocalServiceUtil;
import com.liferay.portal.kernel.service.OrganizationLocalServiceUtil;
import com.liferay.portal.kernel.service.PhoneLocalServiceUtil;
import com.liferay.portal.kernel.service.WebsiteLocalServiceUtil;
import com.liferay.portal.kernel.util.LocaleUtil;
import com.liferay.portal.kernel.util.Validator;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.osgi.service.component.annotations.Component;
import org.osgi.service.component.annotations.Reference;
import org.osgi.service.component.annotations.ReferenceCardinality;
import org.osgi.service.component.annotations.ReferencePolicy;
import org.osgi.service.component.annotations.ReferencePolicyOption;

@Component(immediate = true, property = { "service.ranking:Integer=100" }, service = GroupTool.class)
public class GroupToolImpl implements GroupTool {

	// Optional, dynamic and greedy: the component starts without a LayoutTool, and the field stays
	// null while none is bound. A higher-ranked LayoutTool that appears later replaces the current
	// one, and volatile makes each swap visible across threads.
	@Reference(policy = ReferencePolicy.DYNAMIC,
			policyOption = ReferencePolicyOption.GREEDY,
			cardinality = ReferenceCardinality.OPTIONAL)
	private volatile LayoutTool _layoutTool;

	// Bound like _layoutTool; getExpando reads both organization and group values through it.
	@Reference(policy = ReferencePolicy.DYNAMIC,
			policyOption = ReferencePolicyOption.GREEDY,
			cardinality = ReferenceCardinality.OPTIONAL)
	private volatile ExpandoTool _expandoTool;

	// Reads the setting from the group that owns the structure, which is fetched by id, and passes
	// both to the private overload.
	@Override
	@MethodInfo(params = "long structureId, String field")
	public String getGroupStructureSettings(final long structureId, final String field) {
		if (_log.isDebugEnabled()) {
			_log.debug("structureId: " + structureId);
			_log.debug("field: " + field);
		}
		final DDMStructure ddmStructure = DDMStructureLocalServiceUtil.fetchDDMStructure(structureId);
		return this.getGroupStructureSettings(ddmStructure.getGroupId(), ddmStructure, field);
	}

	// Same read, but from the given group rather than from the structure's owner.
	@Override
	@MethodInfo(params = "long groupId, long structureId, String field")
	public String getGroupStructureSettings(final long groupId, final long structureId, final String field) {
		if (_log.isDebugEnabled()) {
			_log.debug("groupId: " + groupId);
			_log.debug("structureId: " + structureId);
			_log.debug("field: " + field);
		}
		final DDMStructure ddmStructure = DDMStructureLocalServiceUtil.fetchDDMStructure(structureId);
		return this.getGroupStructureSettings(groupId, ddmStructure, field);
	}

	// Builds the key as the structure id followed by the field in square brackets, so structure
	// 40123 and field "color" give "40123[color]". It reads that key from the group's type
	// settings; a null structure or an unknown group id gives an empty string.
	private String getGroupStructureSettings(final long groupId, final DDMStructure ddmStructure, final String field) {
		if (_log.isDebugEnabled()) {
			_log.debug("ddmStructure: " + ddmStructure);
			_log.debug("field: " + field);
		}
		String value = "";
		if (Validator.isNotNull(ddmStructure)) {
			final String key = ddmStructure.getStructureId() + "[" + field + "]";
			final Group group = GroupLocalServiceUtil.fetchGroup(groupId);
			if (Validator.isNotNull(group)) {
				value = group.getTypeSettingsProperty(key);
			}
		}
		return value;
	}

	// Keeps the last primary phone, since the loop never breaks. An extension goes in parentheses
	// before the number: extension "12" and number "5550100" give "(12) 5550100". A
	// SystemException is logged, not thrown.
	@Override
	@MethodInfo(params = "Group group")
	public String getPhone(final Group group) {
		String phone = "";
		if (group.isOrganization()) {
			try {
				final List<Phone> phones = PhoneLocalServiceUtil.getPhones(group.getCompanyId(), Organization.class.getName(), group.getOrganizationId());
				for (final Phone p : phones) {
					if (p.isPrimary()) {
						phone = Validator.isNotNull(p.getExtension()) ? "(" + p.getExtension() + ") " + p.getNumber() : p.getNumber();
					}
				}
			} catch (final SystemException e) {
				_log.error(e);
			}
		}
		return phone;
	}

	// Takes the phone at a zero-based position in the service's list, primary or not, and formats
	// it as getPhone does. With three phones, index 2 is the last one and index 3 returns an empty
	// string.
	@Override
	@MethodInfo(params = "Group group")
	public String getPhone(final Group group, final int index) {
		String phone = "";
		if (group.isOrganization()) {
			try {
				final List<Phone> phones = PhoneLocalServiceUtil.getPhones(group.getCompanyId(), Organization.class.getName(), group.getOrganizationId());
				if (phones.size() > index) {
					final Phone p = phones.get(index);
					phone = Validator.isNotNull(p.getExtension()) ? "(" + p.getExtension() + ") " + p.getNumber() : p.getNumber();
				}
			} catch (final SystemException e) {
				_log.error(e);
			}
		}
		return phone;
	}

	// Matches the list type name "fax" exactly and case-sensitively, and the last match wins.
	// Reading the list type can throw PortalException, so that is logged alongside
	// SystemException.
	@Override
	@MethodInfo(params = "Group group")
	public String getFax(final Group group) {
		String fax = "";
		if (group.isOrganization()) {
			try {
				final List<Phone> phones = PhoneLocalServiceUtil.getPhones(group.getCompanyId(), Organization.class.getName(), group.getOrganizationId());
				for (final Phone p : phones) {
					if (Objects.equals(p.getListType().getName(), "fax")) {
						fax = Validator.isNotNull(p.getExtension()) ? "(" + p.getExtension() + ") " + p.getNumber() : p.getNumber();
					}
				}
			} catch (final SystemException e) {
				_log.error(e);
			} catch (final PortalException e) {
				_log.error(e);
			}
		}
		return fax;
	}

	// The last primary email address wins; finding none gives an empty string.
	@Override
	@MethodInfo(params = "Group group")
	public String getEmail(final Group group) {
		String email = "";
		if (group.isOrganization()) {
			try {
				final List<EmailAddress> emails = EmailAddressLocalServiceUtil.getEmailAddresses(group.getCompanyId(), Organization.class.getName(), group.getOrganizationId());
				for (final EmailAddress e : emails) {
					if (e.isPrimary()) {
						email = e.getAddress();
					}
				}
			} catch (final SystemException e) {
				_log.error(e);
			}
		}
		return email;
	}

	@Override
	@MethodInfo(params = "Group group")
	public String getWebsite(final Group group) {
		String web = "";
		if (group.isOrganization()) {
			try {
				final List<Website> webs = WebsiteLocalServiceUtil.getWebsites(group.getCompanyId(), Organization.class.getName(), group.getOrganizationId());
				for (final Website w : webs) {
					if (w.isPrimary()) {
						web = w.getUrl();
					}
				}
			} catch (final SystemException e) {
				_log.error(e);
			}
		}
		return web;
	}

	// Returns the Address model itself, not text, so callers get null when no primary address
	// exists or the group is not an organization's.
	@Override
	@MethodInfo(params = "Group group")
	public Address getAddress(final Group group) {
		Address address = null;
		if (group.isOrganization()) {
			try {
				final List<Address> addresses = AddressLocalServiceUtil.getAddresses(group.getCompanyId(), Organization.class.getName(), group.getOrganizationId());
				for (final Address a : addresses) {
					if (a.isPrimary()) {
						address = a;
					}
				}
			} catch (final SystemException e) {
				_log.error(e);
			}
		}
		return address;
	}

	@Override
	@MethodInfo(params = "Group group, String expandoName")
	public String getExpando(final Group group, final String expandoName) {
		return getExpando(group, expandoName, LocaleUtil.getDefault());
	}

	// The organization's expando comes first and is read only if its bridge declares the
	// attribute; any exception there is swallowed and leaves the value empty. If Validator.isNull
	// still holds for the result, the group's own bridge is tried. That second read is outside the
	// try, so its failures reach the caller.
	@Override
	@MethodInfo(params = "Group group, String expandoName, Locale locale")
	public String getExpando(final Group group, final String expandoName, final Locale locale) {
		String expando = "";
		if (group.isOrganization()) {
			try {
				final Organization org = OrganizationLocalServiceUtil.getOrganization(group.getOrganizationId());
				if ((Validator.isNotNull(org)) && (org.getExpandoBridge().hasAttribute(expandoName))) {
					expando = _expandoTool.getExpandoValue(org.getExpandoBridge(), expandoName, locale);
				}
			} catch (final SystemException e) {
			} catch (final PortalException e) {
			} catch (final Exception e) {
			}
		}
		if (Validator.isNull(expando) && (group.getExpandoBridge().hasAttribute(expandoName))) {
			expando = _expandoTool.getExpandoValue(group.getExpandoBridge(), expandoName, locale);
		}
		_log.debug("expando: " + expando);
		return expando;
	}
	
	// Cuts the home layout's full URL just before the last occurrence of its friendly URL. A full
	// URL ending "/web/site/home" with friendly URL "/home" gives one ending "/web/site". Using
	// lastIndexOf keeps an earlier copy of that text in the URL from cutting it too soon.
	@Override
	@MethodInfo(params = "Group group, boolean privateLayoutSet, Locale locale")
	public String getGroupURL(final long groupId, final boolean privateLayoutSet, final Locale locale) {
		final Layout layout = _layoutTool.getHomeLayout(groupId, privateLayoutSet);
		final String layoutFullURL = _layoutTool.getLayoutFullURLByLayout(layout, locale);
		final int pos = layoutFullURL.lastIndexOf(layout.getFriendlyURL());
		return layoutFullURL.substring(0, pos);
	}

	private Log _log = LogFactoryUtil.getLog(GroupToolImpl.class);
}
