/*
 * Immutable value pairing a country name with an int photo value; equals, hashCode and toString
 * are all derived from those two fields.
 */
package g.e.a.country;

import app.text.StringBuilders;

import kotlin.jvm.internal.Intrinsics;

public final class CountryRep {

    public final String country;

    public final int photo;

    /**
     * Create a CountryRep model.
     *
     * @param country the name of the country to be represented
     * @param photo the photo value of the country
     */
    public CountryRep(String country, int photo) {
        Intrinsics.checkNotNullParameter(country, "country");
        this.country = country;
        this.photo = photo;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof CountryRep)) {
            return false;
        }
        CountryRep that = (CountryRep) other;
        // Intrinsics.areEqual is a null-safe equals, though country is never null here because the
        // constructor rejects null.
        if (!Intrinsics.areEqual(this.country, that.country)) {
            return false;
        }
        return this.photo == that.photo;
    }

    @Override
    public int hashCode() {
        int result = this.country.hashCode();
        // Mixes the country hash and photo so that equal objects hash alike: a country hash of 65
        // with photo 2 gives 65 * 31 + 2 = 2017.
        return (result * 31) + this.photo;
    }

    @Override
    public String toString() {
        StringBuilder sb = StringBuilders.newBuilder("CountryRep(country=");
        sb.append(this.country);
        sb.append(", photo=");
        sb.append(this.photo);
        sb.append(')');
        return sb.toString();
    }
}
