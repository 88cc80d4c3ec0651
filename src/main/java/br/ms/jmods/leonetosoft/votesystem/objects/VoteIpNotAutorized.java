/*
 * An IRetorno variant whose only added field is an authorize date, kept as plain text.
 */
package br.ms.jmods.leonetosoft.votesystem.objects;

public class VoteIpNotAutorized extends IRetorno {

    private String autorizeDate;

    public String getAutorizeDate() {
        return autorizeDate;
    }

    public void setAutorizeDate(String autorizeDate) {
        this.autorizeDate = autorizeDate;
    }
}
