/*
 * An IRetorno variant that adds no fields of its own.
 */
package br.ms.jmods.leonetosoft.votesystem.objects;

public class VoteFail extends IRetorno {
}
