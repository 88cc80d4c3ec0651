/*
 * Log categories, passed with each message to VoteSystem's Log method.
 */
package br.ms.jmods.leonetosoft.votesystem.enums;

public enum LOG_TYPE {
    INFO,DBUG,ERROR,WAR,HTML;
}
