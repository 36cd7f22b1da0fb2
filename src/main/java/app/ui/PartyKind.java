/*
 * Four constants naming kinds of party: person, group, assistant and agent.
 */
package app.ui;

public enum PartyKind { PERSON, GROUP, ASSISTANT, AGENT }
